/*
 * Serializable holder for six public String fields: content, no, title and three project values.
 * Because the fields are public, code can bypass the getters and setters, which only read and
 * assign.
 */
package com.synotia.suishenxing.beans.metro;

import java.io.Serializable;

public class subwayCommunal implements Serializable {
   /**
    * Every field starts null, and a null or empty value is stored exactly as given.
    */
   public String content;
   public String no;
   public String projectId;
   public String projectName;
   public String projectNaming;
   public String title;

   public String getContent() {
      return this.content;
   }

   public String getNo() {
      return this.no;
   }

   public String getProjectId() {
      return this.projectId;
   }

   public String getProjectName() {
      return this.projectName;
   }

   public String getProjectNaming() {
      return this.projectNaming;
   }

   public String getTitle() {
      return this.title;
   }

   public void setContent(String content) {
      this.content = content;
   }

   public void setNo(String no) {
      this.no = no;
   }

   public void setProjectId(String projectId) {
      this.projectId = projectId;
   }

   public void setProjectName(String projectName) {
      this.projectName = projectName;
   }

   public void setProjectNaming(String projectNaming) {
      this.projectNaming = projectNaming;
   }

   public void setTitle(String title) {
      this.title = title;
   }
}
