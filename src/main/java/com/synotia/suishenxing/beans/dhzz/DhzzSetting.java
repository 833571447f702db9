/*
 * Wraps a list of projects and serializes itself to JSON with a new Gson on each call; with Gson's
 * default settings, a null list is left out of the output.
 */
package com.synotia.suishenxing.beans.dhzz;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 名称：项目<br>
 * 描述：<br>
 */
public class DhzzSetting implements Serializable {
    List<DhzzProjectDTO> projects;

    public List<DhzzProjectDTO> getProjects() {
        return projects;
    }

    public void setProjects(List<DhzzProjectDTO> projects) {
        this.projects = projects;
    }

    public String toJson(){
        Gson response = new Gson();
        return response.toJson(this);
    }
}
