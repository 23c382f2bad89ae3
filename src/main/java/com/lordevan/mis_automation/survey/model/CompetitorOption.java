/*
 * One selectable competitor option: an index, an id, a display name, a bold flag string and a
 * group id. All are set once by the constructor, and no setters exist.
 */
package com.lordevan.mis_automation.survey.model;

public class CompetitorOption {
    private String index;
    private String id;
    private String name;
    private String boldFlag;
    private String groupId;

    public CompetitorOption(String index, String id, String name, String boldFlag, String groupId) {
        this.index = index;
        this.id = id;
        this.name = name;
        this.boldFlag = boldFlag;
        this.groupId = groupId;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBoldFlag() {
        return boldFlag;
    }

    public String getGroupId() {
        return groupId;
    }
}
