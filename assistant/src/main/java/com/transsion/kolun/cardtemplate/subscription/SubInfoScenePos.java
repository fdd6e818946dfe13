package com.transsion.kolun.cardtemplate.subscription;

/**
 * A place of a scene subscription: posX is the latitude, posY the longitude, radius in meters
 * (800 or 2000).
 */
public class SubInfoScenePos {
    private double posX;
    private double posY;
    private int radius;

    public double getPosX() {
        return posX;
    }

    public double getPosY() {
        return posY;
    }

    public int getRadius() {
        return radius;
    }

    public void setPosX(double posX) {
        this.posX = posX;
    }

    public void setPosY(double posY) {
        this.posY = posY;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    public String toString() {
        return "SubInfoScenePos{" +
                "posX=" + posX +
                ", posY=" + posY +
                ", radius=" + radius +
                '}';
    }
}
