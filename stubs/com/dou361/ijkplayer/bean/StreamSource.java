// Stand-in for ijkplayer's stream source bean (com.dou361.ijkplayer, not served): one named stream
// address.
package com.dou361.ijkplayer.bean;

public class StreamSource {
    public String name;
    public String url;
}
