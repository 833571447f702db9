// Stand-in for ijkplayer's stream source bean (com.dou361.ijkplayer, not served; minified name as
// the caller uses it): one named stream address.
package com.dou361.ijkplayer.bean;

public class a_2 {
    public String name;
    public String url;
}
