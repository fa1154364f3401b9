/*
 * Holds one guide entry as raw strings, with start and stop left unparsed. AppConst.EPGList maps
 * string keys to these.
 */
package com.lanletor.gxmaxtvboxapp.pojo;

/**
 * One programme of the TV guide, with XMLTV times ("yyyyMMddHHmmss Z").
 */
public class XMLTVProgrammePojo {
    private String channel;
    /**
     * start and stop stay as text; turning them into times is left to whoever reads them.
     */
    private String start;
    private String stop;
    private String title;
    private String desc;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getStop() {
        return stop;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
