/*
 * Stand-in for the print spooler, which Robolectric does not have: a shadow of PrintManager that a
 * run installs with @Config(shadows = PrintSpoolerStandIn.class). It drives the app's
 * PrintDocumentAdapter as the spooler would (start, layout, write into a file it keeps, finish),
 * so a run can see what was printed.
 */
package com.renvenix.standin;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@Implements(PrintManager.class)
public class PrintSpoolerStandIn {
    /** The last job's name and the bytes the app wrote for it. */
    public static volatile String lastJobName;
    public static volatile byte[] lastPrinted;

    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter adapter, PrintAttributes attributes) throws IOException {
        PrintAttributes attrs = attributes != null ? attributes : new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4).setResolution(new PrintAttributes.Resolution("r", "r", 300, 300))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        boolean[] done = new boolean[2];
        adapter.onStart();
        adapter.onLayout(null, attrs, new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                done[0] = true;
            }
        }, new Bundle());
        File spool = File.createTempFile("spool", ".pdf");
        if (done[0]) {
            try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(spool, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_TRUNCATE)) {
                adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, fd, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        done[1] = true;
                    }
                });
            }
        }
        if (done[1]) {
            lastJobName = printJobName;
            lastPrinted = Files.readAllBytes(spool.toPath());
        }
        spool.delete();
        adapter.onFinish();
        return null;
    }
}
