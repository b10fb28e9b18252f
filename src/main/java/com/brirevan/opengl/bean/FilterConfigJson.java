/*
 * Holds a command, its parameter and an integer type as public fields; toString quotes both
 * strings.
 */
package com.brirevan.opengl.bean;

public class FilterConfigJson {
    public String command;
    public String parameter;
    public int type;

    @Override
    public String toString() {
        return "FilterConfigJson{" +
                "command='" + command + '\'' +
                ", parameter='" + parameter + '\'' +
                ", type=" + type +
                '}';
    }
}
