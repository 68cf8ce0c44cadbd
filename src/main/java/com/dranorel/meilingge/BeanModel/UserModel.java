/*
 * Holds uid and header_pic strings, the same fields as ThirdLogin.
 */
package com.dranorel.meilingge.BeanModel;

import java.io.Serializable;

public class UserModel implements Serializable {
    public String uid;
    public String header_pic;
}
