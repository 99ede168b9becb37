/*
 * Keeps a list of ContractionModel entries that callers find and delete by their createdAt value,
 * and persists it through SerializedObject.
 */
package com.telsafen.pregnancyassistant.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContractionsModel extends SerializedObject {
    public static final String TAG  = "ContractionsModel";
    private static final long serialVersionUID = 8441116152986613620L;

    private List<ContractionModel> contractions = new ArrayList<>();

    public ContractionsModel() { }

    /**
     * Returns the live list, so edits through it change the stored model.
     */
    public List<ContractionModel> getContractions() {
        return contractions;
    }

    public void addContraction(ContractionModel model) {
        contractions.add(model);
    }

    public boolean hasContractions() {
        return contractions != null && contractions.size() > 0;
    }

    /**
     * Returns the first contraction with that createdAt, or null if there is none.
     */
    public ContractionModel getContraction(long createdAt) {
        for (ContractionModel model : contractions) {
            if (model.getCreatedAt() == createdAt) {
                return model;
            }
        }
        return null;
    }

    /**
     * Removes only the first entry whose createdAt matches and returns true; returns false and
     * leaves the list unchanged when none matches.
     */
    public boolean deleteContraction(long createdAt) {
        for (int i = 0; i < contractions.size(); i++) {
            if (contractions.get(i).getCreatedAt() == createdAt) {
                contractions.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Sorts in place by ContractionModel's natural ordering.
     */
    public void sortContractions() {
        Collections.sort(contractions);
    }

    /**
     * Swaps in a new empty list instead of clearing the old one, so a list obtained earlier from
     * getContractions keeps its entries and no longer tracks this model.
     */
    public void resetContractions() {
        contractions = new ArrayList<>();
    }
}
