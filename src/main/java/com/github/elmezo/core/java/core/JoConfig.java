/*
 * Settings bean shared by the generators. Lombok @Data supplies the getters, setters, equals and
 * hashCode, while toString is written by hand.
 */
package com.github.elmezo.core.java.core;

import lombok.Data;

import java.io.Serializable;

/**
 * JavaObject Generator Configs
 */
@Data
public class JoConfig implements Serializable {
    private String idGeneratorCls;
    private String packageName;
    private String sourceSqlPath;
    private String targetJoDirectory;
    private String targetVoDirectory;

    /**
     * Lists only the three fields that generate() requires, and its text is used in the exception
     * message when one of them is missing.
     */
    @Override
    public String toString() {
        return "JoConfig{" +
            "packageName='" + packageName + '\'' +
            ", sourceSqlPath='" + sourceSqlPath + '\'' +
            ", targetJoDirectory='" + targetJoDirectory + '\'' +
            '}';
    }
}
