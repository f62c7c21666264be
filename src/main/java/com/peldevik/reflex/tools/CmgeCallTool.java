/*
 * Drives third-party login helpers that are loaded by class name through reflection, so no helper
 * class is referenced directly. THIRD_LOGIN_TYPE maps each provider to a helper class name, and
 * getClassObject creates that helper with its no-argument constructor. Each wrapper takes an
 * existing helper or null, creates one when given null, calls the helper's method of the same name
 * reflectively, and prints any failure instead of throwing. Helpers keep state such as the login
 * callback, so callers must store the returned instance and pass it back: init, then loginPrepare,
 * then getButtonView or autoMaticallLogin, then setActivityResult from onActivityResult.
 */
package com.peldevik.reflex.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

public class CmgeCallTool {
    public static Class<?> getClass(THIRD_LOGIN_TYPE type) {
        String className;
        Class<?> loginClass = null;
        // getClassName ignores its receiver and switches on the argument's numeric value.
        className = type.getClassName(type);
        // Null when the helper class cannot be loaded, because ReflexUtil.getClass swallows the
        // lookup failure.
        loginClass = ReflexUtil.getClass(className);
        return loginClass;
    }

    public static ICmgeThirdLogin getClassObject(THIRD_LOGIN_TYPE type) {
        String className;
        ICmgeThirdLogin thirdLogin = null;
        try {
            className = type.getClassName(type);
            // Needs a public no-argument constructor; a missing class or constructor is printed
            // and null is returned.
            thirdLogin = (ICmgeThirdLogin) ReflexUtil.newInstance(className);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return thirdLogin;
    }


    /**
     * 第三方登录工具初始化接口
     *
     * @param paramObject       第一次调用时 为null 返回改值
     */
    public static ICmgeThirdLogin init(THIRD_LOGIN_TYPE type, ICmgeThirdLogin paramObject, Application paramApplication) {

        if (paramObject == null) {
            paramObject = CmgeCallTool.getClassObject(type);
        }
        if (paramObject != null) {
            try {
                // Uses the single-parameter overload with Application.class, so the helper needs a
                // public init(Application); the Boolean is unboxed, and false (for example when
                // the provider SDK class is absent) makes this return null, as any exception does.
                boolean ready = (Boolean) ReflexUtil.invokeMethod(paramObject, "init", Application.class, paramApplication);
                if (ready) {
                    return paramObject;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 第三方登录获取接口初始入参
     *
     * @param paramObject       第一次调用时 为null 返回改值
     * @param paramILoginCallBack 调用后请随临时保存变量
     */
    public static ICmgeThirdLogin loginPrepare(THIRD_LOGIN_TYPE type, ICmgeThirdLogin paramObject, ILoginCallBack paramILoginCallBack, String[] args) {

        if (paramObject == null) {
            paramObject = CmgeCallTool.getClassObject(type);
        }
        if (paramObject != null) {
            // The String array is one element here, so the call targets a two-parameter
            // loginPrepare instead of spreading the strings as separate arguments.
            Object[] params = {paramILoginCallBack, args};
            try {
                // Matched by name and two parameters. Failures are printed, and the same instance
                // is returned either way.
                ReflexUtil.invokeMethod(paramObject, "loginPrepare", params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return paramObject;
    }


    /**
     * 第三方登录获取按钮UI
     *
     * @param paramObject          第一次调用时 为null 返回改值
     * @param backgroundResourceId 自定义背景资源  0为默认
     */
    public static View getButtonView(THIRD_LOGIN_TYPE type, ICmgeThirdLogin paramObject, Activity paramActivity,
                                     int backgroundResourceId) {

        View button;

        if (paramObject == null) {
            paramObject = CmgeCallTool.getClassObject(type);
        }

        if (paramObject != null) {
            // The int is boxed to Integer; getMethodInfo picks the first public getButtonView with
            // two parameters, such as (Activity, int), and Method.invoke unboxes the value again.
            Object[] args = {paramActivity, backgroundResourceId};
            try {
                button = (View) ReflexUtil.invokeMethod(paramObject, "getButtonView", args);
                return button;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Null covers a missing helper and any reflective failure, including exceptions thrown
        // inside the helper. A helper created here for a null paramObject is not returned, so pass
        // one that was stored earlier.
        return null;
    }

    /**
     * 请在onActivityResult方法中调用
     *
     * @param paramObject   第一次调用时 为null 返回改值
     */
    public static ICmgeThirdLogin setActivityResult(THIRD_LOGIN_TYPE type, ICmgeThirdLogin paramObject, int requestCode, int resultCode,
                                                    Intent data) {

        if (paramObject == null) {
            paramObject = CmgeCallTool.getClassObject(type);
        }
        if (paramObject != null) {
            // Forwarded for every activity result without checking requestCode; filtering is left
            // to the helper, whose getRequestCode gives the code it uses.
            Object[] args = {requestCode, resultCode, data};
            try {
                ReflexUtil.invokeMethod(paramObject, "setActivityResult", args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return paramObject;
    }


    /**
     * 释放资源接口 防止内存泄露
     *
     * @param paramObject   第一次调用时 为null 返回改值
     */
    public static ICmgeThirdLogin onDestroy(THIRD_LOGIN_TYPE type, ICmgeThirdLogin paramObject) {

        if (paramObject == null) {
            paramObject = CmgeCallTool.getClassObject(type);
        }
        if (paramObject != null) {
            try {
                // Uses the no-argument overload, so the helper needs a public onDestroy().
                ReflexUtil.invokeMethod(paramObject, "onDestroy");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return paramObject;
    }


    /**
     * 自动登录
     *
     * @param paramObject       第一次调用时 为null 返回改值
     */
    public static ICmgeThirdLogin autoMaticallLogin(THIRD_LOGIN_TYPE type, ICmgeThirdLogin paramObject, Activity paramActivity) {

        if (paramObject == null) {
            paramObject = CmgeCallTool.getClassObject(type);
        }
        if (paramObject != null) {
            Object[] args = {paramActivity};
            try {
                ReflexUtil.invokeMethod(paramObject, "autoMaticallLogin", args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return paramObject;
    }


    /**
     * 第三方登录工具tool 类型
     */
    public enum THIRD_LOGIN_TYPE {
        FB_LOGIN_UTIL(1), TW_LOGIN_UTIL(2),
        GS_LOGIN_UTIL(3),
        VK_LOGIN_UTIL(4),
        LINE_LOGIN_UTIL(5);

        /**
         * Numeric code per provider; getClassName keys its switch on it, so a new constant needs a
         * matching case.
         */
        int value = 0;

        THIRD_LOGIN_TYPE(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        /**
         * Switches on the argument's value, not on this constant; any value outside 1 to 5 leaves
         * the name null, which makes getClass and getClassObject return null.
         */
        public String getClassName(THIRD_LOGIN_TYPE type) {
            String className = null;
            switch (type.getValue()) {
                case 1:
                    className = "com.peldevik.tools.CmgeFbLoginUtil";
                    break;
                case 2:
                    className = "com.peldevik.tools.CmgeTwLoginUtil";
                    break;
                case 3:
                    className = "com.peldevik.tools.CmgeGsLoginUtil";
                    break;
                case 4:
                    className = "com.peldevik.tools.CmgeVkLoginUtil";
                    break;
                case 5:
                    className = "com.peldevik.tools.CmgeLineLoginUtil";
                    break;
                default:
                    break;
            }
            return className;
        }


    }


}
