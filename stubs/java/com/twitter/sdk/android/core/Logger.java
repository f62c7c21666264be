/** Stand-in for Twitter Kit's Logger (stubs/): only the members this project calls. */
package com.twitter.sdk.android.core;

/** A logger handed to TwitterConfig; the project only passes one in. */
public interface Logger {
}
