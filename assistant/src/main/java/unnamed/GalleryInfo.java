package unnamed;

/**
 * A row of the memory_gallery table: the album shown by one memory gallery card.
 */
public class GalleryInfo {
    /** column album_id */
    public String albumId;
    /** column card_id, the key */
    private int cardId;
    /** column mCardStatus */
    private int cardStatus;
    /** column create_time: when the card was first shown */
    private long createTime;

    public GalleryInfo() {
    }

    public GalleryInfo(String albumId) {
        this.albumId = albumId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public int getCardId() {
        return cardId;
    }

    public void setCardId(int cardId) {
        this.cardId = cardId;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * The creation time under the name the gallery controller reads it by.
     */
    public long getCreatedTimestamp() {
        return createTime;
    }

    public void setCreatedTimestamp(long createdTimestamp) {
        this.createTime = createdTimestamp;
    }

    /** Keys of the album row that the gallery's story album provider returns. */
    public static final String KEY_TITLE = "title";
    public static final String KEY_DATE_TEXT = "date_text";
    public static final String KEY_TYPE = "type";
    public static final String KEY_IMAGE_URIS = "image_uris";

    /** The album as the gallery last described it, kept in memory only. */
    private transient android.content.ContentValues contentValues = new android.content.ContentValues();

    public void setContentValues(android.content.ContentValues values) {
        this.contentValues = values == null ? new android.content.ContentValues() : new android.content.ContentValues(values);
    }

    public void update(android.content.ContentValues values) {
        setContentValues(values);
    }

    /** The card's sub id under the memory gallery card set: its card id. */
    public int getSubId() {
        return cardId;
    }

    public String getTitle() {
        return contentValues.getAsString(KEY_TITLE);
    }

    public String getDateText() {
        return contentValues.getAsString(KEY_DATE_TEXT);
    }

    /** The album kind (101 to 129 holiday, 130 weekend, 131 one year ago, 132 half a year ago); 0 when unknown. */
    public int getInfoType() {
        Integer type = contentValues.getAsInteger(KEY_TYPE);
        return type == null ? 0 : type;
    }

    /** The album's images, from a comma-separated list of content uris. */
    public android.net.Uri[] getImageUris() {
        String uris = contentValues.getAsString(KEY_IMAGE_URIS);
        if (uris == null || uris.isEmpty()) {
            return new android.net.Uri[0];
        }
        String[] parts = uris.split(",");
        android.net.Uri[] result = new android.net.Uri[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = android.net.Uri.parse(parts[i].trim());
        }
        return result;
    }
}
