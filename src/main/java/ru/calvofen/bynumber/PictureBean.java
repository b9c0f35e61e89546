/*
 * Picture holds a uri, a key, a position and an id; uri and key can change, while position and id
 * are fixed. getId joins id and position as text, so id "Animals" with position 12 gives
 * "Animals12".
 */
package ru.calvofen.bynumber;

public class PictureBean extends ResponseBean {
    public static class Picture {
        private String uri;
        private String key;
        private final int position;
        private final String id;

        public Picture(String uri, String key, int position, String id) {
            this.uri = uri;
            this.key = key;
            this.position = position;
            this.id = id;
        }


        public String getId() {
            return id + position;
        }

        public String getKey() {
            return key;
        }

        public int getPosition() {
            return position;
        }

        public String getUri() {
            return uri;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }

    }
}
