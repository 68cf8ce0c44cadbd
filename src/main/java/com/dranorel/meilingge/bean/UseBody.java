/*
 * Serializable holder for a single vid string.
 */
package com.dranorel.meilingge.bean;

import java.io.Serializable;

public class UseBody implements Serializable {
	public String vid;
}
