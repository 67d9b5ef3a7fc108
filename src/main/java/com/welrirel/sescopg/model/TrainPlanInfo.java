/*
 * Mutable bean for a training plan with five string fields, each empty until set and accessed only
 * through getters and setters; the dates are strings with no format check.
 */
package com.welrirel.sescopg.model;

public class TrainPlanInfo {
  private String trainPlanGUID="";
  private String trainPlanTitle="";
  private String trainPlanDate="";
  /**
   * This field's name starts with a capital letter, yet its accessors are getTrainRegistrDate and
   * setTrainRegistrDate, so bean-property tools that read the accessors see the property as
   * trainRegistrDate.
   */
  private String TrainRegistrDate="";
  private String trainPlanDesc="";
  public String getTrainPlanGUID() {
    return trainPlanGUID;
  }
  public void setTrainPlanGUID(String trainPlanGUID) {
    this.trainPlanGUID = trainPlanGUID;
  }
  public String getTrainPlanTitle() {
    return trainPlanTitle;
  }
  public void setTrainPlanTitle(String trainPlanTitle) {
    this.trainPlanTitle = trainPlanTitle;
  }
  public String getTrainPlanDate() {
    return trainPlanDate;
  }
  public void setTrainPlanDate(String trainPlanDate) {
    this.trainPlanDate = trainPlanDate;
  }
  public String getTrainRegistrDate() {
    return TrainRegistrDate;
  }
  public void setTrainRegistrDate(String TrainRegistrDate) {
    this.TrainRegistrDate = TrainRegistrDate;
  }
  public String getTrainPlanDesc() {
    return trainPlanDesc;
  }
  public void setTrainPlanDesc(String trainPlanDesc) {
    this.trainPlanDesc = trainPlanDesc;
  }
}
