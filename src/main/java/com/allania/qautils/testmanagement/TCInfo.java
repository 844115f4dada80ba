/*
 * Carries the report header details: client, project, author, test case ID prefix and theme. The
 * no-argument constructor starts from defaults. When a "tc-config.properties" resource is found,
 * it replaces all five fields with that file's values.
 */
package com.allania.qautils.testmanagement;

import java.beans.ConstructorProperties;

import lombok.Builder;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class TCInfo {
    private String client;
    private String projectName;
    private String author;
    private String tcPrefix;
    private String theme;

    public TCInfo() {
        client = "";
        projectName = "";
        author = "";
        tcPrefix = "TC";
        theme = "allania";

        // Once the file is found, a key missing from it sets that field to null instead of keeping
        // the default. For example, a file without tc.prefix gives IDs like null_1.
        if (PropertyLoader.loadPropertiesFile("tc-config")) {
            client = PropertyLoader.getProperty("client");
            projectName = PropertyLoader.getProperty("project.name");
            author = PropertyLoader.getProperty("author");
            tcPrefix = PropertyLoader.getProperty("tc.prefix");
            theme = PropertyLoader.getProperty("theme");
        }
    }

    @Builder
    @ConstructorProperties({"client", "projectName", "author", "tcPrefix", "theme"})
    public TCInfo(String client, String projectName, String author, String tcPrefix, String theme) {
        this.client = client;
        this.projectName = projectName;
        this.author = author;
        this.tcPrefix = tcPrefix;
        this.theme = theme;
    }
}
