/*
 * Serializable option row: the server's ID, name and a property ID, plus two fields the client
 * fills to remember a choice.
 */
package com.britevik.creditIOU.model;

import java.io.Serializable;

/**
 * An option of a server list (purposes, methods, relations, amounts). SelectedMethod and RechargeSelected are kept on the client only.
 */
public class RelationModel implements Serializable {
    private int ID;
    private String Name;
    private int PropertyID;
    /**
     * Both client fields take Java defaults, 0 and false, so a list freshly built from a server
     * reply starts with nothing chosen, and any earlier choice must be copied over by hand.
     */
    private int SelectedMethod;
    private boolean RechargeSelected;

    public int getID() {
        return ID;
    }

    public void setID(int iD) {
        ID = iD;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getPropertyID() {
        return PropertyID;
    }

    public void setPropertyID(int propertyID) {
        PropertyID = propertyID;
    }

    public int getSelectedMethod() {
        return SelectedMethod;
    }

    public void setSelectedMethod(int selectedMethod) {
        SelectedMethod = selectedMethod;
    }

    public boolean getRechargeSelected() {
        return RechargeSelected;
    }

    public void setRechargeSelected(boolean rechargeSelected) {
        RechargeSelected = rechargeSelected;
    }
}
