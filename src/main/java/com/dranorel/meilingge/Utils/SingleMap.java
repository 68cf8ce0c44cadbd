/*
 * Holds one eagerly created instance that only getInstance hands out.
 */
package com.dranorel.meilingge.Utils;

public class SingleMap {

    private static final SingleMap single = new SingleMap();

    //静态工厂方法
    public static SingleMap getInstance() {
        return single;
    }

    private SingleMap() {

    }

}
