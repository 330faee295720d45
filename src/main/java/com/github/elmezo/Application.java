/*
 * Entry point that fills a JoConfig with a target package, a source SQL script path, an output
 * directory and an id generator class name, then runs JpaJoGenerator, which writes one JPA entity
 * and one repository interface for each table read from the script.
 */
package com.github.elmezo;

import com.github.elmezo.core.java.core.JoConfig;
import com.github.elmezo.core.java.impl.JpaJoGenerator;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Application {

    private static final Logger log = LoggerFactory.getLogger(Application.class);

    public static void main(String[] args) throws IOException {
        JoConfig joConfig = new JoConfig();
        joConfig.setPackageName("com.nd.lrs.api.metadata.repository");
        joConfig.setSourceSqlPath("E:\\IdeaProjects\\lrs-metadata-manage\\lrs-metadata-manage-api\\src\\main\\resources\\metadata_manage.sql");
        joConfig.setTargetJoDirectory("E:\\IdeaProjects\\lrs-metadata-manage\\lrs-metadata-manage-api\\src\\main\\java\\com\\nd\\lrs\\api\\metadata\\repository");
        // When this is set, primary key values are made by this generator class; leave it empty to
        // get AUTO ids.
        joConfig.setIdGeneratorCls("com.nd.lrs.api.metadata.core.IdGenerator");

        // generate() throws IOException before writing anything if the package name, source path
        // or output directory is empty.
        JpaJoGenerator jpaJoGenerator = new JpaJoGenerator(joConfig);
        jpaJoGenerator.generate();
    }

}
