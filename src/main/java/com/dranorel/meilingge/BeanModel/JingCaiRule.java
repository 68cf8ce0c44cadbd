/*
 * Holds a single info string as its whole content.
 */
package com.dranorel.meilingge.BeanModel;

import java.io.Serializable;

/**
 * 竞猜规则
 */

public class JingCaiRule implements Serializable{
    public String info;
}
