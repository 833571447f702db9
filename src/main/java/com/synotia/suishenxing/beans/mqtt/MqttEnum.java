/*
 * Lists 16 message kinds, each pairing a type key with a topic path, and keeps a static map from
 * type key to constant. The static block fills that map once at class initialization, and
 * valueOfType resolves type strings through it. topic and type are mutable and are shared by every
 * user of a constant.
 */
package com.synotia.suishenxing.beans.mqtt;

import java.util.HashMap;
import java.util.Map;

public enum  MqttEnum {
   QUERY2LAB_SAMPLE_DELIVERY_ADD("query_sample_delivery_add", "/query/sample/delivery/add"),
   LAB2QUERY_SAMPLE_DELIVERY_RECEIVE("lab_sample_delivery_receive", "/lab/sample/delivery/receive"),
   LAB2QUERY_SAMPLE_DELIVERY_DELETE("lab_sample_delivery_delete", "/lab/sample/delivery/delete"),
   LAB2QUERY_SAMPLE_DELIVERY_COMPLETE("lab_sample_delivery_complete", "/lab/sample/delivery/complete"),
   LAB2QUERY_SAMPLE_DELIVERY_RECEIVE_UPDATE("lab_sample_delivery_receive_update", "/lab/sample/delivery/receive/update"),
   LAB2QUERY_SAMPLE_DELIVERY_ADD("lab_sample_delivery_add","/lab/sample/delivery/add"),
   LAB2QUERY_SAMPLE_LAYER_BATCH_ADD("lab_sample_layer_batch_add", "/lab/sample/layer/batch/add"),
   LAB2QUERY_SAMPLE_LAYER_ADD("lab_sample_layer_add","/lab/sample/layer/add"),
   LAB2QUERY_SAMPLE_LAYER_EDIT ("lab_sample_layer_edit","/lab/sample/layer/edit"),
   LAB2QUERY_SAMPLE_LAYER_DISCARD ("lab_sample_layer_discard","/lab/sample/layer/discard"),
   LAB2QUERY_SAMPLE_LAYER_REMOVE("lab_sample_layer_remove","/lab/sample/layer/remove"),
   LAB2QUERY_SAMPLE_LAYER_DELETE("lab_sample_layer_delte","/lab/sample/layer/delete"),
   RISK_LIAISON_CONFIRM("msg_userid_risk_liaison_confirm","/risk/liaison/confirm"),
   USER_SYS_MSG("msg_userid_sys_msg", "/sys/msg"),
   USER_GIS_TRANSFER("msg_userid_gis_transfer", "/gis/transfer"),
   FEEDBACK_GIS_TRANSFER("feedback_gis_transfer","/feedback/gis/transfer");

   private static final Map<String, MqttEnum> MAP = new HashMap();
   private String topic;
   private String type;

   static {
      // index all constants by their message type
      MqttEnum[] all = values();
      // Runs after all constants are constructed, so each getType() here already returns its
      // constructor value.
      int count = all.length;

      for(int i = 0; i < count; ++i) {
         MqttEnum me = all[i];
         MAP.put(me.getType(), me);
      }

   }

   /**
    * Type comes first, then topic: USER_SYS_MSG gets type msg_userid_sys_msg and topic /sys/msg.
    */
   private MqttEnum(String type, String topic) {
      this.type = type;
      this.topic = topic;
   }

   /**
    * Returns the shared map itself, so a caller's put or remove changes what valueOfType returns
    * for everyone.
    */
   public static Map<String, MqttEnum> getMAP() {
      return MAP;
   }

   /**
    * Exact-match lookup; an unknown or null type returns null, so callers must check before use.
    */
   public static MqttEnum valueOfType(String type) {
      return MAP.get(type);
   }

   public String getTopic() {
      return this.topic;
   }

   public String getType() {
      return this.type;
   }

   public void setTopic(String topic) {
      this.topic = topic;
   }

   /**
    * Does not re-key MAP, so valueOfType still finds this constant only under its original type.
    */
   public void setType(String type) {
      this.type = type;
   }
}
