/*
 * Drives MainActivity under Robolectric to check each list entry end to end. Helpers launch the
 * activity, tap a list position and pop the next started intent. install registers fake activities
 * in the shadow package manager, so intent resolution finds a PDF viewer, a browser or a market
 * app as each test needs. The tests cover the copy-and-view path through the FileProvider, a copy
 * that cannot be written, and the scrim drawn over system-window insets in both layouts. They also
 * cover the fallback when no viewer exists: first a pinned reader package, then an install prompt
 * whose buttons open a store link or cancel.
 */
package com.mivorio.dev212145.app291933;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Must equal the length of MainActivity.DOCUMENTS, because the loops below walk every position
     * from 0 to 22.
     */
    private static final int DOCUMENTS = 23;
    /**
     * The package that the no-viewer path pins its view intent to and that the store links name.
     */
    private static final String ADOBE = "com.adobe.reader";

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The support FileProvider keeps the files folder of its first call; each test has a new one.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // setAccessible lets the reflective read work whatever the field's access. Without the
        // clear, content URIs in a later test could resolve into an earlier test's files folder.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private void launch() {
        // setup takes the activity through create, start and resume, so onCreate has filled the
        // list before any tap.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String name(int position) {
        // The adapter holds the name strings, which double as the asset names and the copied-file
        // names.
        return (String) list().getAdapter().getItem(position);
    }

    private ListView list() {
        return activity.findViewById(R.id.list);
    }

    private void tap(int position) {
        // Fires the list's click listener directly with a null view, passing the position as the
        // id too.
        list().performItemClick(null, position, position);
    }

    private Intent nextStarted() {
        // Removes and returns the oldest unread started intent, or null when none was started, so
        // each call consumes one.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static byte[] read(InputStream in) throws Exception {
        // try-with-resources closes the stream even when reading fails.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    private void install(String packageName, IntentFilter filter) {
        // The component name is built from the package; only intent resolution matters here, not a
        // real class.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        ShadowPackageManager packageManager = shadowOf(activity.getPackageManager());
        packageManager.addActivityIfNotPresent(component);
        // Implicit startActivity only matches filters that carry CATEGORY_DEFAULT, so without it
        // the fake app would never be found.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    private void installViewer() throws Exception {
        // Matches any ACTION_VIEW intent typed application/pdf, whatever its URI scheme.
        install("org.example.viewer", new IntentFilter(Intent.ACTION_VIEW, "application/pdf"));
    }

    private void installFor(String packageName, String scheme) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Matches by scheme only, for example https for a browser or market for a store app.
        filter.addDataScheme(scheme);
        install(packageName, filter);
    }

    // The launcher and a PDF viewer: every entry opens its own document through the FileProvider.

    @Test
    public void eachEntryOpensItsOwnDocumentInTheViewer() throws Exception {
        launch();
        installViewer();
        // Checks the list length before tapping, so a missing entry fails here and not as an index
        // error.
        assertEquals(DOCUMENTS, list().getAdapter().getCount());

        Set<Uri> opened = new HashSet<>();
        for (int position = 0; position < DOCUMENTS; position++) {
            tap(position);
            Intent view = nextStarted();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("application/pdf", view.getType());
            assertEquals("content", view.getData().getScheme());
            assertEquals("com.mivorio.dev212145.app291933", view.getData().getAuthority());
            // The viewer can read the content URI only when the read grant is set on the intent.
            assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

            // The asset, the copy in the files folder under the same name, and what the content
            // resolver returns for the URI must all be identical bytes.
            byte[] asset = read(activity.getAssets().open(name(position)));
            assertArrayEquals(asset, read(new FileInputStream(new File(activity.getFilesDir(), name(position)))));
            assertArrayEquals(asset, read(activity.getContentResolver().openInputStream(view.getData())));
            opened.add(view.getData());
        }
        // 23 distinct URIs show that no two entries open the same document.
        assertEquals(DOCUMENTS, opened.size());
    }

    @Test
    public void aCopyThatCannotBeWrittenEndsQuietly() throws Exception {
        launch();
        installViewer();
        for (int position = 0; position < DOCUMENTS; position++) {
            // A folder with a file in it stands where the copy goes: it is neither deleted nor written.
            assertTrue(new File(new File(activity.getFilesDir(), name(position)), "inside").mkdirs());
            tap(position);
            // A failed copy must start no activity and must not throw. The entry's name is the
            // failure message, so a failure points to its entry.
            assertNull(name(position), nextStarted());
        }
    }

    // The scrim over the system-window insets.

    private void assertScrimOverInsets(Class<?> rootType) {
        launch();
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(rootType.isInstance(root));

        // Insets of left 20, top 63, right 30 and bottom 126 pixels on a view measured and laid
        // out at 1080 by 1920.
        root.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setSystemWindowInsets(Insets.of(20, 63, 30, 126)).build());
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));

        int scrim = activity.getColor(R.color.scrim);
        // Band edges: y 62 is the last row of the 63-pixel top band and x 19 the last column of
        // the left band. 1920 - 126 = 1794 is the first bottom-band row, and 1080 - 30 = 1050 is
        // the first right-band column.
        assertEquals(scrim, bitmap.getPixel(540, 62));
        assertEquals(scrim, bitmap.getPixel(540, 1920 - 126));
        assertEquals(scrim, bitmap.getPixel(19, 960));
        assertEquals(scrim, bitmap.getPixel(1080 - 30, 960));
        // One pixel inward of each band must not be scrim (y 63, x 20, x 1049, y 1793), so every
        // band is exactly as thick as its inset.
        assertNotEquals(scrim, bitmap.getPixel(540, 63));
        assertNotEquals(scrim, bitmap.getPixel(20, 960));
        assertNotEquals(scrim, bitmap.getPixel(1080 - 31, 960));
        assertNotEquals(scrim, bitmap.getPixel(540, 1920 - 127));
    }

    @Test
    public void scrimFrameLayoutPaintsTheInsetBands() {
        assertScrimOverInsets(ScrimInsetsFrameLayout.class);
    }

    @Test
    @Config(qualifiers = "land")
    public void scrimLinearLayoutPaintsTheInsetBandsInLandscape() {
        // Under the land qualifier the test expects the root to be the linear variant instead of
        // the frame one.
        assertScrimOverInsets(ScrimInsetsLinearLayout.class);
    }

    // No PDF viewer: Adobe Reader, else the prompt to install it.

    @Test
    public void withoutViewerEachEntryOpensAdobeReader() {
        launch();
        // With checkActivities on, starting an intent that nothing resolves throws instead of
        // being recorded, so only the pinned intent below can start.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo adobe = new ResolveInfo();
        adobe.activityInfo = new ActivityInfo();
        adobe.activityInfo.packageName = ADOBE;
        adobe.activityInfo.name = ADOBE + ".Main";
        for (int position = 0; position < DOCUMENTS; position++) {
            // The resolve entry is keyed on an intent equal to the one the app builds: same
            // action, content URI under files/, type, category and package. A different path or a
            // missing category would not resolve.
            Intent pinned = new Intent(Intent.ACTION_VIEW);
            pinned.setDataAndType(Uri.parse("content://com.mivorio.dev212145.app291933/files/" + name(position)),
                    "application/pdf");
            pinned.addCategory(Intent.CATEGORY_DEFAULT);
            pinned.setPackage(ADOBE);
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(pinned, adobe);

            tap(position);
            Intent view = nextStarted();
            assertEquals(ADOBE, view.getPackage());
            assertEquals(pinned.getData(), view.getData());
            assertEquals("application/pdf", view.getType());
            assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
        // No install prompt appeared, since the pinned reader resolved on every tap.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private AlertDialog tapWithoutAnyReader(int position) {
        // With no viewer and no reader registered, every start fails, so the tap falls through to
        // the install prompt.
        shadowOf(activity.getApplication()).checkActivities(true);
        tap(position);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void withoutAdobeReaderEachEntryOffersToInstallIt() {
        launch();
        for (int position = 0; position < DOCUMENTS; position++) {
            AlertDialog dialog = tapWithoutAnyReader(position);
            assertTrue(dialog.isShowing());
            TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
            assertEquals("Adobe Reader", title.getText().toString());
            ImageView icon = dialog.findViewById(android.R.id.icon);
            // Compares the resource id the icon drawable was created from, not its pixels.
            assertEquals(android.R.drawable.ic_dialog_alert, shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertTrue(shadowOf(dialog).isCancelable());
            assertEquals(activity.getText(android.R.string.yes),
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
            assertEquals(activity.getText(android.R.string.no),
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
            dialog.dismiss();
        }
    }

    @Test
    public void yesOpensAdobeReaderInGooglePlayElseOnItsWebPage() {
        // The build targets neither of the other two stores, so the Yes button takes the Google
        // Play path checked below.
        assertFalse(StoreLinks.isAmazonStore());
        assertFalse(StoreLinks.isSamsungStore());
        assertEquals("samsungapps://ProductDetail/" + ADOBE, StoreLinks.getSamsungStoreLink(ADOBE));
        launch();
        // Only a browser exists at first, so the market URI finds no app and the https web page
        // opens instead.
        installFor("org.example.browser", "https");

        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + ADOBE), viewStartedByYes(0));

        // Once an app handles the market scheme, the market URI itself resolves and opens.
        installFor("org.example.store", "market");
        assertEquals(Uri.parse("market://details?id=" + ADOBE), viewStartedByYes(1));
    }

    private Uri viewStartedByYes(int position) {
        tapWithoutAnyReader(position).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog button's handler runs through the main looper; idling it runs the click
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = nextStarted();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        return started.getData();
    }

    @Test
    public void noCancelsThePromptAndStartsNothing() {
        launch();
        AlertDialog dialog = tapWithoutAnyReader(0);
        // A one-element array lets the anonymous listener set a flag that the test method can
        // read.
        final boolean[] cancelled = {false};
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                cancelled[0] = true;
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No must cancel the dialog and not just dismiss it, because only the cancel listener sets
        // the flag.
        assertTrue(cancelled[0]);
        assertFalse(dialog.isShowing());
        // No starts nothing: it neither opens a store link nor tries the viewer again.
        assertNull(nextStarted());
    }
}
