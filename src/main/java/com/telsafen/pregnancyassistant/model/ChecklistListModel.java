/*
 * Holds four separate lists of ChecklistModel items, one per trimester plus one for the hospital
 * bag, and is persisted as a whole through SerializedObject. An int key from 1 to 4 selects the
 * list in the keyed lookup, delete and sort methods, while the paired get, add and has methods
 * reach one list directly. generateDefaultList fills all four lists with text from string
 * resources, so it needs an Android Context, and it appends to whatever the lists already hold.
 * Items are matched by getId, and the lists are handed out by reference, so callers edit the
 * stored data in place.
 */
package com.telsafen.pregnancyassistant.model;

import android.content.Context;

import com.telsafen.pregnancyassistant.R;
import com.telsafen.pregnancyassistant.utils.Logcat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChecklistListModel extends  SerializedObject {
    /**
     * Fixed value so that saved copies still deserialize after the class is rebuilt; changing it
     * makes previously stored data unreadable.
     */
    private static final long serialVersionUID = 4361519392231198743L;
    public static final String TAG  = "ChecklistListModel";

    /**
     * Keys for the int argument of getChecklist, getCheckListModel, deleteChecklist and
     * sortChecklist; HOSPITAL_BAG selects checklist4 even though it is not a trimester.
     */
    public static final int TRIMESTER_1 = 1;
    public static final int TRIMESTER_2 = 2;
    public static final int TRIMESTER_3 = 3;
    public static final int HOSPITAL_BAG = 4;

    /**
     * checklist1 to checklist4 match keys 1 to 4 in order; they start empty and are filled only by
     * the add methods or generateDefaultList.
     */
    private List<ChecklistModel> checklist1 = new ArrayList<>();
    private List<ChecklistModel> checklist2 = new ArrayList<>();
    private List<ChecklistModel> checklist3 = new ArrayList<>();
    private List<ChecklistModel> checklist4 = new ArrayList<>();

    public ChecklistListModel() { }

    /**
     * Unlike the other keyed methods, anything that is not 1, 2 or 3 falls through to checklist4,
     * so 0 or 5 also return the hospital list rather than null. The returned list is the live
     * field, so changes made through it are saved with the model.
     */
    public List<ChecklistModel> getChecklist(int trimester) {
        if (trimester == TRIMESTER_1)
            return checklist1;
        else if(trimester == TRIMESTER_2)
            return checklist2;
        else if(trimester == TRIMESTER_3)
            return checklist3;
        else
            return checklist4;
    }

    /**
     * Returns the stored list itself, so additions or removals by the caller change this model.
     */
    public List<ChecklistModel> getFirstChecklist() {
        return checklist1;
    }

    /**
     * Appends at the end without checking for an item with the same id, so duplicates are
     * possible; call sortChecklist afterward if the list should follow the items' natural order.
     */
    public void addFirstChecklist(ChecklistModel checklist) {
        this.checklist1.add(checklist);
    }

    /**
     * False for both a null and an empty list; the other three has methods apply the same check to
     * their own list.
     */
    public boolean hasFirstChecklist() {
        return checklist1 != null && checklist1.size() > 0;
    }

    /**
     * Linear search of the list chosen by trimester that returns the first item whose getId equals
     * ID. Unlike getChecklist, only keys 1 to 4 are searched, so any other key, like an id that is
     * not found, yields null and callers must check the result.
     */
    public ChecklistModel getCheckListModel(int trimester, long ID) {
        if(trimester == TRIMESTER_1) {
            for (ChecklistModel model : checklist1) {
                if (model.getId() == ID)
                    return model;
            }
        }
        else if(trimester == TRIMESTER_2) {
            for (ChecklistModel model : checklist2) {
                if (model.getId() == ID)
                    return model;
            }
        }
        else if(trimester == TRIMESTER_3) {
            for (ChecklistModel model : checklist3) {
                if (model.getId() == ID)
                    return model;
            }
        }
        else if (trimester == HOSPITAL_BAG) {
            for (ChecklistModel model : checklist4) {
                if (model.getId() == ID)
                    return model;
            }
        }
        // Reached when the key is unknown or no item in the chosen list matched.
        return null;
    }

    /**
     * Same live-list access as getFirstChecklist, for key TRIMESTER_2.
     */
    public List<ChecklistModel> getSecondChecklist() {
        return checklist2;
    }

    /**
     * Appends to checklist2 with no duplicate check.
     */
    public void addSecondChecklist(ChecklistModel checklist) {
        this.checklist2.add(checklist);
    }

    /**
     * False for a null or empty checklist2.
     */
    public boolean hasSecondChecklist() {
            return checklist2 != null && checklist2.size() > 0;
    }

    /**
     * Live checklist3, the list for key TRIMESTER_3.
     */
    public List<ChecklistModel> getThirdChecklist() {
        return checklist3;
    }

    public void addThirdChecklist(ChecklistModel checklist) {
        this.checklist3.add(checklist);
    }

    public boolean hasThirdChecklist() {
            return checklist3 != null && checklist3.size() > 0;
    }

    /**
     * Live checklist4, the same list getChecklist returns for HOSPITAL_BAG or any unknown key.
     */
    public List<ChecklistModel> getHospitalChecklist() { return checklist4; }

    /**
     * Appends to checklist4 with no duplicate check.
     */
    public void addHospitalChecklist(ChecklistModel checklist) {
        this.checklist4.add(checklist);
    }

    public boolean hasHospitalChecklist() { return checklist4 != null && checklist4.size() > 0; }


    /**
     * Removes at most one item, the first in the chosen list whose getId equals ID. Unknown keys
     * and unmatched ids leave every list unchanged, and nothing tells the caller whether a removal
     * happened.
     */
    public void deleteChecklist(int trimester, long ID) {
        // Logs the request before searching, so the log records attempts even when nothing is
        // removed.
        Logcat.LogInfo(TAG,"deleteChecklist: trimester: " + trimester + ", ID: " + ID);
        if (trimester == TRIMESTER_1) {
            // Removing by index in a forward loop works here only because the loop breaks right
            // after the removal; continuing would skip the element that shifts into index i.
            for (int i = 0; i < checklist1.size(); i ++ ) {
                if (checklist1.get(i).getId() == ID) {
                    checklist1.remove(i);
                    Logcat.LogInfo(TAG,"removed");
                    break;
                }
            }
        }
        else if(trimester == TRIMESTER_2) {
            for (int i = 0; i < checklist2.size(); i ++ ) {
                if (checklist2.get(i).getId() == ID) {
                    checklist2.remove(i);
                    break;
                }
            }
        }
        else if(trimester == TRIMESTER_3) {
            for (int i = 0; i < checklist3.size(); i ++ ) {
                if (checklist3.get(i).getId() == ID) {
                    checklist3.remove(i);
                    break;
                }
            }
        }
        else if(trimester == HOSPITAL_BAG) {
            for (int i = 0; i < checklist4.size(); i ++ ) {
                if (checklist4.get(i).getId() == ID) {
                    checklist4.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Sorts the chosen list in place by ChecklistModel's natural ordering, so ChecklistModel must
     * be Comparable; unknown keys do nothing.
     */
    public void sortChecklist(int trimester) {
        if(trimester == TRIMESTER_1)
            Collections.sort(checklist1);
        else if(trimester == TRIMESTER_2)
            Collections.sort(checklist2);
        else if (trimester == TRIMESTER_3)
            Collections.sort(checklist3);
        else if (trimester == HOSPITAL_BAG)
            Collections.sort(checklist4);
    }

    /**
     * Appends the 16 default first-trimester items, each built with both boolean arguments false
     * and with text read from string resources for the Context's current configuration.
     */
    private void addFirstTrimester(Context context) {
        // One clock reading is shared by all items here, and each later item gets it minus one
        // more: with now = 1000 the sixteen values run 1000, 999, down to 985, distinct within
        // this list and largest for the first item.
        long now = System.currentTimeMillis();

        ChecklistModel m1 = new ChecklistModel(context.getString(R.string.checklist_first_trimester1), false, false, now);
        ChecklistModel m2 = new ChecklistModel(context.getString(R.string.checklist_first_trimester2), false, false, now - 1);
        ChecklistModel m3 = new ChecklistModel(context.getString(R.string.checklist_first_trimester3), false, false, now - 2);
        ChecklistModel m4 = new ChecklistModel(context.getString(R.string.checklist_first_trimester4), false, false, now - 3);
        ChecklistModel m5 = new ChecklistModel(context.getString(R.string.checklist_first_trimester5), false, false, now - 4);
        ChecklistModel m6 = new ChecklistModel(context.getString(R.string.checklist_first_trimester6), false, false, now - 5);
        ChecklistModel m7 = new ChecklistModel(context.getString(R.string.checklist_first_trimester7), false, false, now - 6);
        ChecklistModel m8 = new ChecklistModel(context.getString(R.string.checklist_first_trimester8), false, false, now - 7);
        ChecklistModel m9 = new ChecklistModel(context.getString(R.string.checklist_first_trimester9), false, false, now - 8);
        ChecklistModel m10 = new ChecklistModel(context.getString(R.string.checklist_first_trimester10), false, false, now - 9);
        ChecklistModel m11 = new ChecklistModel(context.getString(R.string.checklist_first_trimester11), false, false, now - 10);
        ChecklistModel m12 = new ChecklistModel(context.getString(R.string.checklist_first_trimester12), false, false, now - 11);
        ChecklistModel m13 = new ChecklistModel(context.getString(R.string.checklist_first_trimester13), false, false, now - 12);
        ChecklistModel m14 = new ChecklistModel(context.getString(R.string.checklist_first_trimester14), false, false, now - 13);
        ChecklistModel m15 = new ChecklistModel(context.getString(R.string.checklist_first_trimester15), false, false, now - 14);
        ChecklistModel m16 = new ChecklistModel(context.getString(R.string.checklist_first_trimester16), false, false, now - 15);

        // Added in the order they were built, so the list starts in descending order of the fourth
        // constructor argument.
        checklist1.add(m1);
        checklist1.add(m2);
        checklist1.add(m3);
        checklist1.add(m4);
        checklist1.add(m5);
        checklist1.add(m6);
        checklist1.add(m7);
        checklist1.add(m8);
        checklist1.add(m9);
        checklist1.add(m10);
        checklist1.add(m11);
        checklist1.add(m12);
        checklist1.add(m13);
        checklist1.add(m14);
        checklist1.add(m15);
        checklist1.add(m16);
    }

    /**
     * Builds the 17 second-trimester defaults the same way from a fresh clock reading, so its
     * values can match those of another list; the keyed methods search one list at a time, so
     * values in different lists never meet.
     */
    private void addSecondTrimester(Context context) {
        long now = System.currentTimeMillis();

        ChecklistModel m2s1 = new ChecklistModel(context.getString(R.string.checklist_second_trimester1), false, false, now);
        ChecklistModel m2s2 = new ChecklistModel(context.getString(R.string.checklist_second_trimester2), false, false, now - 1);
        ChecklistModel m2s3 = new ChecklistModel(context.getString(R.string.checklist_second_trimester3), false, false, now - 2);
        ChecklistModel m2s4 = new ChecklistModel(context.getString(R.string.checklist_second_trimester4), false, false, now - 3);
        ChecklistModel m2s5 = new ChecklistModel(context.getString(R.string.checklist_second_trimester5), false, false, now - 4);
        ChecklistModel m2s6 = new ChecklistModel(context.getString(R.string.checklist_second_trimester6), false, false, now - 5);
        ChecklistModel m2s7 = new ChecklistModel(context.getString(R.string.checklist_second_trimester7), false, false, now - 6);
        ChecklistModel m2s8 = new ChecklistModel(context.getString(R.string.checklist_second_trimester8), false, false, now - 7);
        ChecklistModel m2s9 = new ChecklistModel(context.getString(R.string.checklist_second_trimester9), false, false, now - 8);
        ChecklistModel m2s10 = new ChecklistModel(context.getString(R.string.checklist_second_trimester10), false, false, now - 9);
        ChecklistModel m2s11 = new ChecklistModel(context.getString(R.string.checklist_second_trimester11), false, false, now - 10);
        ChecklistModel m2s12 = new ChecklistModel(context.getString(R.string.checklist_second_trimester12), false, false, now - 11);
        ChecklistModel m2s13 = new ChecklistModel(context.getString(R.string.checklist_second_trimester13), false, false, now - 12);
        ChecklistModel m2s14 = new ChecklistModel(context.getString(R.string.checklist_second_trimester14), false, false, now - 13);
        ChecklistModel m2s15 = new ChecklistModel(context.getString(R.string.checklist_second_trimester15), false, false, now - 14);
        ChecklistModel m2s16 = new ChecklistModel(context.getString(R.string.checklist_second_trimester16), false, false, now - 15);
        ChecklistModel m2s17 = new ChecklistModel(context.getString(R.string.checklist_second_trimester17), false, false, now - 16);

        checklist2.add(m2s1);
        checklist2.add(m2s2);
        checklist2.add(m2s3);
        checklist2.add(m2s4);
        checklist2.add(m2s5);
        checklist2.add(m2s6);
        checklist2.add(m2s7);
        checklist2.add(m2s8);
        checklist2.add(m2s9);
        checklist2.add(m2s10);
        checklist2.add(m2s11);
        checklist2.add(m2s12);
        checklist2.add(m2s13);
        checklist2.add(m2s14);
        checklist2.add(m2s15);
        checklist2.add(m2s16);
        checklist2.add(m2s17);
    }

    /**
     * 19 third-trimester defaults, with values from now down to now - 18.
     */
    private void addThirdTrimester(Context context) {
        long now = System.currentTimeMillis();

        ChecklistModel m3s1 = new ChecklistModel(context.getString(R.string.checklist_third_trimester1), false, false, now);
        ChecklistModel m3s2 = new ChecklistModel(context.getString(R.string.checklist_third_trimester2), false, false, now - 1);
        ChecklistModel m3s3 = new ChecklistModel(context.getString(R.string.checklist_third_trimester3), false, false, now - 2);
        ChecklistModel m3s4 = new ChecklistModel(context.getString(R.string.checklist_third_trimester4), false, false, now - 3);
        ChecklistModel m3s5 = new ChecklistModel(context.getString(R.string.checklist_third_trimester5), false, false, now - 4);
        ChecklistModel m3s6 = new ChecklistModel(context.getString(R.string.checklist_third_trimester6), false, false, now - 5);
        ChecklistModel m3s7 = new ChecklistModel(context.getString(R.string.checklist_third_trimester7), false, false, now - 6);
        ChecklistModel m3s8 = new ChecklistModel(context.getString(R.string.checklist_third_trimester8), false, false, now - 7);
        ChecklistModel m3s9 = new ChecklistModel(context.getString(R.string.checklist_third_trimester9), false, false, now - 8);
        ChecklistModel m3s10 = new ChecklistModel(context.getString(R.string.checklist_third_trimester10), false, false, now - 9);
        ChecklistModel m3s11 = new ChecklistModel(context.getString(R.string.checklist_third_trimester11), false, false, now - 10);
        ChecklistModel m3s12 = new ChecklistModel(context.getString(R.string.checklist_third_trimester12), false, false, now - 11);
        ChecklistModel m3s13 = new ChecklistModel(context.getString(R.string.checklist_third_trimester13), false, false, now - 12);
        ChecklistModel m3s14 = new ChecklistModel(context.getString(R.string.checklist_third_trimester14), false, false, now - 13);
        ChecklistModel m3s15 = new ChecklistModel(context.getString(R.string.checklist_third_trimester15), false, false, now - 14);
        ChecklistModel m3s16 = new ChecklistModel(context.getString(R.string.checklist_third_trimester16), false, false, now - 15);
        ChecklistModel m3s17 = new ChecklistModel(context.getString(R.string.checklist_third_trimester17), false, false, now - 16);
        ChecklistModel m3s18 = new ChecklistModel(context.getString(R.string.checklist_third_trimester18), false, false, now - 17);
        ChecklistModel m3s19 = new ChecklistModel(context.getString(R.string.checklist_third_trimester19), false, false, now - 18);

        checklist3.add(m3s1);
        checklist3.add(m3s2);
        checklist3.add(m3s3);
        checklist3.add(m3s4);
        checklist3.add(m3s5);
        checklist3.add(m3s6);
        checklist3.add(m3s7);
        checklist3.add(m3s8);
        checklist3.add(m3s9);
        checklist3.add(m3s10);
        checklist3.add(m3s11);
        checklist3.add(m3s12);
        checklist3.add(m3s13);
        checklist3.add(m3s14);
        checklist3.add(m3s15);
        checklist3.add(m3s16);
        checklist3.add(m3s17);
        checklist3.add(m3s18);
        checklist3.add(m3s19);
    }

    /**
     * 15 hospital-bag defaults, with values from now down to now - 14, stored in checklist4.
     */
    private void addHospitalBag(Context context) {
        long now = System.currentTimeMillis();

        ChecklistModel hbag1 = new ChecklistModel(context.getString(R.string.checklist_hospital_bag1), false, false, now);
        ChecklistModel hbag2 = new ChecklistModel(context.getString(R.string.checklist_hospital_bag2), false, false, now - 1);
        ChecklistModel hbag3 = new ChecklistModel(context.getString(R.string.checklist_hospital_bag3), false, false, now - 2);
        ChecklistModel hbag4 = new ChecklistModel(context.getString(R.string.checklist_hospital_bag4), false, false, now - 3);
        ChecklistModel hbag5 = new ChecklistModel(context.getString(R.string.checklist_hospital_bag5), false, false, now - 4);
        ChecklistModel hbag6 = new ChecklistModel(context.getString(R.string.checklist_hospital_bag6), false, false, now - 5);
        ChecklistModel hbag7 = new ChecklistModel(context.getString(R.string.checklist_hospital_bag7), false, false, now - 6);
        ChecklistModel hbag8 = new ChecklistModel(context.getString(R.string.checklist_hospital_bag8), false, false, now - 7);
        ChecklistModel hbag9 = new ChecklistModel(context.getString(R.string.checklist_hospital_bag9), false, false, now - 8);
        ChecklistModel hbag10 = new ChecklistModel(context.getString(R.string.checklist_hospital_bag10), false, false, now - 9);
        ChecklistModel hbag11 = new ChecklistModel(context.getString(R.string.checklist_hospital_bag11), false, false, now - 10);
        ChecklistModel hbag12 = new ChecklistModel(context.getString(R.string.checklist_hospital_bag12), false, false, now - 11);
        ChecklistModel hbag13 = new ChecklistModel(context.getString(R.string.checklist_hospital_bag13), false, false, now - 12);
        ChecklistModel hbag14 = new ChecklistModel(context.getString(R.string.checklist_hospital_bag14), false, false, now - 13);
        ChecklistModel hbag15 = new ChecklistModel(context.getString(R.string.checklist_hospital_bag15), false, false, now - 14);

        checklist4.add(hbag1);
        checklist4.add(hbag2);
        checklist4.add(hbag3);
        checklist4.add(hbag4);
        checklist4.add(hbag5);
        checklist4.add(hbag6);
        checklist4.add(hbag7);
        checklist4.add(hbag8);
        checklist4.add(hbag9);
        checklist4.add(hbag10);
        checklist4.add(hbag11);
        checklist4.add(hbag12);
        checklist4.add(hbag13);
        checklist4.add(hbag14);
        checklist4.add(hbag15);
    }

    /**
     * Appends all four default sets to this instance and returns it for chaining, as in new
     * ChecklistListModel().generateDefaultList(context). The lists are not cleared first, so
     * calling it on a model that already holds items, or calling it twice, leaves duplicates; one
     * call on an empty model yields 16 + 17 + 19 + 15 = 67 items.
     */
    public ChecklistListModel generateDefaultList(Context context) {

        addFirstTrimester(context);
        addSecondTrimester(context);
        addThirdTrimester(context);
        addHospitalBag(context);

        return this;
    }
}
