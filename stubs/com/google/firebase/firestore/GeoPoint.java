/*
 * Stand-in for Cloud Firestore's GeoPoint (see FirebaseFirestore here): latitude -90..90 and
 * longitude -180..180, ordered by latitude, then longitude.
 */
package com.google.firebase.firestore;

/**
 * Lacks the equals and hashCode of Firestore's GeoPoint, so two points with the same coordinates
 * are not equal here.
 */
public class GeoPoint implements Comparable<GeoPoint> {
    private final double latitude;
    private final double longitude;

    public GeoPoint(double latitude, double longitude) {
        if (!(latitude >= -90 && latitude <= 90)) {
            throw new IllegalArgumentException("Latitude must be in the range of [-90, 90]");
        }
        if (!(longitude >= -180 && longitude <= 180)) {
            throw new IllegalArgumentException("Longitude must be in the range of [-180, 180]");
        }
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int compareTo(GeoPoint other) {
        int order = Double.compare(latitude, other.latitude);
        return order != 0 ? order : Double.compare(longitude, other.longitude);
    }
}
