package com.ralrenia.cache.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The list of server hosts the app may use (from assets/host.json and the config).
 */
public class HostEntity implements Serializable {
    private List<Host> json;

    public List<Host> getJson() {
        return json;
    }

    public void setJson(List<Host> json) {
        this.json = json;
    }

    /**
     * A server host address; id is reported back when the host fails.
     */
    public static class Host implements Serializable {
        private int id;
        private String url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
