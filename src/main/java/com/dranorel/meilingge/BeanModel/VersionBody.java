/*
 * Holds version, app_url, update_point and update as plain strings, without parsing.
 */
package com.dranorel.meilingge.BeanModel;

import java.io.Serializable;

/**
 * 类描述：版本更新
 * 类名：VersionBody.java
 */

public class VersionBody implements Serializable {
    public String version;
    public String app_url;
    public String update_point;
    public String update;
}
