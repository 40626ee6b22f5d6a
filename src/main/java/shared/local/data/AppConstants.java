/*
 * Fixed defaults returned by static getters: a flag of 1, an app name, a test key and hash, a
 * default count of 20 and a display limit of 10. None of them reads configuration, so each call
 * returns the same value.
 */
package shared.local.data;

public class AppConstants {

    /**
     * 返回默认开关值
     *
     * @return 默认的开关值，1
     */
    public static int getDefaultFlag() {
        return 1;
    }

    /**
     * 获取AppName
     */
    public static String getAppName() {
        return "app";
    }

    /**
     * 获取测试用api_key
     */
    public static String getTestKey() {
        return "12345678";
    }
    /**
     * 获取测试用api_hash
     */
    public static String getTestHash() {
        return "testhash@@";
    }

    /**
     * 返回默认长度
     *
     * @return 返回默认的长度，20
     */
    public static int getDefaultCount() {
        return 20;
    }

    /**
     * 返回默认展示个数限制
     *
     * @return 返回默认的个数显示限制，10
     */
    public static int getDefaultLimit() {
        return 10;
    }

}
