/*
 * Holds a user field whose inner type carries a name and a creation time, both as strings.
 */
package com.lanlania.yidongsufu.bean;

public class TestBean {

        public UserInfo user;


    public class UserInfo {
            public String name;

            public String createTime;
    }
}
