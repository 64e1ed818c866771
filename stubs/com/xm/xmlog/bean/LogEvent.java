// Stand-in for the maker's xmlog SDK, which no registry serves: one statistics event.
package com.xm.xmlog.bean;

public class LogEvent {

    private String eventName;
    private String type;
    private String event;
    private String url;
    private String referUrl;
    private String area;

    private LogEvent() {
    }

    @Override
    public String toString() {
        return "LogEvent{eventName=" + eventName + ", type=" + type + ", event=" + event
                + ", url=" + url + ", referUrl=" + referUrl + ", area=" + area + "}";
    }

    public static class Builder {

        private final LogEvent logEvent = new LogEvent();

        public Builder setEventName(String eventName) {
            logEvent.eventName = eventName;
            return this;
        }

        public Builder setType(String type) {
            logEvent.type = type;
            return this;
        }

        public Builder setEvent(String event) {
            logEvent.event = event;
            return this;
        }

        public Builder setUrl(String url) {
            logEvent.url = url;
            return this;
        }

        public Builder setReferUrl(String referUrl) {
            logEvent.referUrl = referUrl;
            return this;
        }

        public Builder setArea(String area) {
            logEvent.area = area;
            return this;
        }

        public LogEvent build() {
            return logEvent;
        }
    }
}
