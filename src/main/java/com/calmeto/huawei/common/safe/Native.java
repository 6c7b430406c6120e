package com.calmeto.huawei.common.safe;

/**
     * 本地安全键盘方法调用类
     *
     */
    public class Native {
        static {
            // The library is loaded once when the class is first used, before any native method
            // runs. If it is missing, class initialisation fails with UnsatisfiedLinkError.
            System.loadLibrary("yeepaysdk");
        }
       
        /**
         * 安全键盘初始化方法
         */
        public static native void init();
       
       
        public static native String finish();
       
        public static native void release();
       
        /**
         * 添加密码的时候调用
         * @param input
         * @param index
         */
        public static native void addInput(String input, int index);

        /**
         * @param text
         */
        public static native String showPwd(String text);

       
        /**
         * 删除最后一位密码
         */
        public static native void delInput();

        /**
         * 存入密码
         * @param tag 保存标记
         * @param cipherName 加密类路径
         */
        public static native void savePwd(int tag, String cipherName);

        /**
         * 获取密码长度
         * @param tag 保存标记
         * @return 密码长度
         */
        public static native int getPasswordLength(int tag);
}
