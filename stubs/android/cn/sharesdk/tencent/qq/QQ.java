/*
 * Stand-in for ShareSDK's cn.sharesdk.tencent.qq.QQ: the QQ platform (NAME as in the SDK: the class's simple name).
 * No QQ service behind it; see cn.sharesdk.framework.Platform.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    public QQ() {
        super(NAME);
    }
}
