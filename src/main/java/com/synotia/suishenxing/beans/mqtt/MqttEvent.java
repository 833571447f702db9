/*
 * Wraps one MQTT callback: it keeps the event kind and the raw string, and also keeps the parsed
 * MqttMessage in dto when Gson can read the string as JSON.
 */
package com.synotia.suishenxing.beans.mqtt;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;

/**
 * mqtt回调事件
 */
public class MqttEvent implements Serializable {
   public MqttMessage dto;
   public String data;
   public MqttEnum eventType;

   public MqttEvent(MqttEnum eventType, String data) {
      Gson gson = new Gson();
      if (data != null) {
         try {
            // Parse failures are swallowed and leave dto null, the same result as null data.
            dto = gson.fromJson(data, new TypeToken<MqttMessage>() {}.getType());
         } catch (Exception e) {
         }
      }
      this.eventType = eventType;
      this.data = data;
   }

   public String getData() {
      return this.data;
   }

   public MqttEnum getEventType() {
      return this.eventType;
   }

   /**
    * Does not re-parse, so dto keeps whatever the constructor produced.
    */
   public void setData(String data) {
      this.data = data;
   }

   public void setEventType(MqttEnum eventType) {
      this.eventType = eventType;
   }
}
