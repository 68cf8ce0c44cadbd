package com.dranorel.meilingge.View.Whell.city;

/**
 * 省、市、区的数据, 与View.Whell.AddressData是同一份(PROVINCES、CITIES、COUNTIES从那里继承)。
 */
public class AddressData extends com.dranorel.meilingge.View.Whell.AddressData {
}
