/*
 * Checks the training library reached from the home screen's workout entry. It checks the listed
 * order, the origin filter in the search dialog, and the text search, which needs at least two
 * letters and matches only the description. It also checks that a failing workouts request ends
 * the load with an error toast. openLibrary opens the home in the wanted mode and waits until the
 * library list has rows.
 */
package com.taltenex.atom.trainingcatalog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.taltenex.atom.R;
import com.taltenex.atom.dialog.CatalogDialog;
import com.taltenex.atom.wod.TrainingTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

public class TrainingCatalogTest extends TrainingTestBase {

    private void openLibrary(boolean crossfit) {
        openHome(crossfit);
        tap(R.id.frameWorkout);
        tap(R.id.radioButtonWod);
        // The library image opens the list. Its rows arrive later, so the helper waits for at
        // least one.
        tap(R.id.imageViewTraining);
        await(() -> !rows(R.id.rvTraining).isEmpty());
    }

    @Test
    public void theLibraryListsNewestFirstAndFiltersByOrigin() {
        openLibrary(true);
        assertEquals(Arrays.asList("Cindy", "Fran", "Mi carrera 5K"), texts(R.id.rvTraining, R.id.textViewName));

        shadowOf(home).clickMenuItem(R.id.optSearch);
        CatalogDialog dialog = (CatalogDialog) ShadowDialog.getLatestDialog();
        // The personalized origin keeps only the member's own training, "Mi carrera 5K".
        dialog.findViewById(R.id.radioCatalogPersonalized).performClick();
        dialog.findViewById(R.id.btnCatalogAccept).performClick();
        assertEquals(Collections.singletonList("Mi carrera 5K"), texts(R.id.rvTraining, R.id.textViewName));
        // The search looks within the chosen origin ("Fran" is the box's).
        ((EditText) home.findViewById(R.id.editTextSearch)).setText("ra");
        assertEquals(Collections.singletonList("Mi carrera 5K"), texts(R.id.rvTraining, R.id.textViewName));

        // Cancel clears the filter, and all three rows return.
        tap(R.id.buttonCancel);
        assertEquals(3, rows(R.id.rvTraining).size());
    }

    @Test
    public void theSearchNeedsTwoLettersAndMatchesTheDescription() {
        openLibrary(false);
        EditText search = home.findViewById(R.id.editTextSearch);
        search.setText("c");
        // A single letter does not filter, so all three rows stay.
        assertEquals(3, rows(R.id.rvTraining).size());
        search.setText("CO");
        // "CO" in capitals still matches "Core express", so the match ignores case.
        assertEquals(Collections.singletonList("Core express"), texts(R.id.rvTraining, R.id.textViewName));
        // The routine's body mentions "curl", but only the description counts.
        search.setText("curl");
        assertEquals(0, rows(R.id.rvTraining).size());
    }

    @Test
    public void aServerErrorEndsTheLibrarysLoadWithError() throws Exception {
        // The failure also covers openHome, so every workouts request during the test answers 500.
        try (AutoCloseable fail = backendFails("workouts", 500, "{}")) {
            openHome(true);
            tap(R.id.frameWorkout);
            tap(R.id.radioButtonWod);
            tap(R.id.imageViewTraining);
            await(() -> "Error".equals(ShadowToast.getTextOfLatestToast()));
        }
    }
}
