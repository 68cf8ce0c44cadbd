/*
 * Declares an empty class with no fields, methods or base type.
 */
package com.dranorel.meilingge.protocol;

public class ToLoginProtocol {
}
