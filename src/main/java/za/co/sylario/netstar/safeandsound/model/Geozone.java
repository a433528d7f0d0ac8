package za.co.sylario.netstar.safeandsound.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A zone drawn by the subscriber. Zone is the shape as WKT. EditorMetadata is the JSON text of a
 * GeoZoneMetaData (shape, colour, size); the screens parse it into GeoZoneMetaData, which is kept
 * alongside and is not sent to the server (only @Expose fields are).
 */
public class Geozone implements Serializable {

    @SerializedName("Id")
    @Expose
    private Long Id;

    @SerializedName("OwnerId")
    @Expose
    private Long OwnerId;

    @SerializedName("Name")
    @Expose
    private String Name;

    @SerializedName("Zone")
    @Expose
    private String Zone;

    @SerializedName("EditorMetadata")
    @Expose
    private String EditorMetadata;

    private GeoZoneMetaData GeoZoneMetaData;

    /**
     * Null for a zone not yet saved.
     */
    public Long getId() {
        return Id;
    }

    public void setOwnerId(Long OwnerId) {
        this.OwnerId = OwnerId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getZone() {
        return Zone;
    }

    public void setZone(String Zone) {
        this.Zone = Zone;
    }

    public String getEditorMetadata() {
        return EditorMetadata;
    }

    public void setEditorMetadata(String EditorMetadata) {
        this.EditorMetadata = EditorMetadata;
    }

    public GeoZoneMetaData getGeoZoneMetaData() {
        return GeoZoneMetaData;
    }

    public void setGeoZoneMetaData(GeoZoneMetaData GeoZoneMetaData) {
        this.GeoZoneMetaData = GeoZoneMetaData;
    }

    /**
     * How the zone is drawn. Shape is "circle", "rectangle" or "polygon"; Color is "#RRGGBB".
     */
    public static class GeoZoneMetaData implements Serializable {

        @SerializedName("Shape")
        private String Shape;

        @SerializedName("Color")
        private String Color;

        @SerializedName("Height")
        private String Height;

        @SerializedName("Width")
        private String Width;

        public String getShape() {
            return Shape;
        }

        public void setShape(String Shape) {
            this.Shape = Shape;
        }

        public void setColor(String Color) {
            this.Color = Color;
        }

        public void setHeight(String Height) {
            this.Height = Height;
        }

        public void setWidth(String Width) {
            this.Width = Width;
        }
    }
}
