/*
 * Shows a list of the bundled documents and hands each tap to the matching per-document class.
 * onCreate turns each string resource in DOCUMENTS into a display name and fills a ListView
 * through a plain ArrayAdapter. Item clicks go to open, which switches on the list position. The
 * position is the only link between an entry's name and its class, so the order of DOCUMENTS and
 * the order of the switch cases must stay in step.
 */
package com.mivorio.dev212145.app291933;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The launcher: lists the bundled PDFs by asset name and opens the tapped one.
 */
public class MainActivity extends Activity {

    /**
     * String resources naming each document, in list order. Index i here must match case i in
     * open. The tests also expect each name to equal the asset file name that the entry copies and
     * the name of the copy in the files folder.
     */
    private static final int[] DOCUMENTS = {
        R.string.Pdf16481_pdf,
        R.string.Pdf16482_pdf,
        R.string.Pdf16483_pdf,
        R.string.Pdf16484_pdf,
        R.string.Pdf16485_pdf,
        R.string.Pdf16486_pdf,
        R.string.Pdf16487_pdf,
        R.string.Pdf16488_pdf,
        R.string.Pdf16489_pdf,
        R.string.Pdf16490_pdf,
        R.string.Pdf16491_pdf,
        R.string.Pdf16492_pdf,
        R.string.Pdf16493_pdf,
        R.string.Pdf16494_pdf,
        R.string.Pdf16495_pdf,
        R.string.Pdf16496_pdf,
        R.string.Pdf16497_pdf,
        R.string.Pdf16498_pdf,
        R.string.Pdf16499_pdf,
        R.string.Pdf16500_pdf,
        R.string.Pdf16501_pdf,
        R.string.Pdf16502_pdf,
        R.string.Pdf16503_pdf,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // One name per resource at the same index, so list position p shows
        // getString(DOCUMENTS[p]); 23 resources give positions 0 to 22.
        String[] names = new String[DOCUMENTS.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = getString(DOCUMENTS[i]);
        }
        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter position selects the document, and the order of DOCUMENTS is what
                // ties that position to an entry.
                open(position);
            }
        });
    }

    // Each document's class copies its PDF and opens it; this activity is the context it needs.
    private void open(int position) {
        // Each tap builds a fresh instance, and this method keeps no state between taps. A
        // position outside 0 to 22 matches no case and does nothing.
        switch (position) {
            case 0: new Pdf16481().runIntent(this); break;
            case 1: new Pdf16482().runIntent(this); break;
            case 2: new Pdf16483().runIntent(this); break;
            case 3: new Pdf16484().runIntent(this); break;
            case 4: new Pdf16485().runIntent(this); break;
            case 5: new Pdf16486().runIntent(this); break;
            case 6: new Pdf16487().runIntent(this); break;
            case 7: new Pdf16488().runIntent(this); break;
            case 8: new Pdf16489().runIntent(this); break;
            case 9: new Pdf16490().runIntent(this); break;
            case 10: new Pdf16491().runIntent(this); break;
            case 11: new Pdf16492().runIntent(this); break;
            case 12: new Pdf16493().runIntent(this); break;
            case 13: new Pdf16494().runIntent(this); break;
            case 14: new Pdf16495().runIntent(this); break;
            case 15: new Pdf16496().runIntent(this); break;
            case 16: new Pdf16497().runIntent(this); break;
            case 17: new Pdf16498().runIntent(this); break;
            case 18: new Pdf16499().runIntent(this); break;
            case 19: new Pdf16500().runIntent(this); break;
            case 20: new Pdf16501().runIntent(this); break;
            case 21: new Pdf16502().runIntent(this); break;
            case 22: new Pdf16503().runIntent(this); break;
        }
    }
}
