package com.ixmetia.zipperlock.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixmetia.zipperlock.R;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PromoActivityTest {

    /** Starts the cross-promotion stand-in of stubs/ on this machine. */
    private static Process serve() throws Exception {
        Process server = new ProcessBuilder("python3", "-m", "http.server", "8765", "--bind", "localhost", "--directory", "stubs")
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("localhost", 8765)) {
                break;
            } catch (IOException notYet) {
                Thread.sleep(100);
            }
        }
        return server;
    }

    /** Opens the list and waits for the fetch to end. */
    private static PromoActivity open() throws Exception {
        PromoActivity promo = Robolectric.buildActivity(PromoActivity.class).setup().visible().get();
        RecyclerView list = promo.findViewById(R.id.recyclerPromo);
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0
                && promo.findViewById(R.id.noApp).getVisibility() == View.GONE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return promo;
    }

    @Test
    public void listsTheOtherAppsAndATapOpensTheStoreLink() throws Exception {
        Process server = serve();
        try {
            PromoActivity promo = open();
            RecyclerView list = promo.findViewById(R.id.recyclerPromo);
            assertEquals(2, list.getAdapter().getItemCount());
            assertEquals(View.GONE, promo.findViewById(R.id.noApp).getVisibility());
            shadowOf(Looper.getMainLooper()).idle();
            list.getChildAt(1).performClick();
            Intent store = shadowOf(promo).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("https://play.google.com/store/apps/details?id=com.example.promo.second", store.getDataString());

            list.getAdapter().notifyDataSetChanged();
            list.getChildAt(0).performClick();
            assertNull(shadowOf(promo).getNextStartedActivity());
        } finally {
            server.destroy();
            server.waitFor();
        }
    }

    @Test
    public void withoutServerTheNoAppTextShows() throws Exception {
        assertEquals(View.VISIBLE, open().findViewById(R.id.noApp).getVisibility());
    }

    @Test
    public void aFetchEndingAfterTheListIsClosedLeavesItAlone() throws Exception {
        ServerSocket silent = new ServerSocket(8765, 1, InetAddress.getByName("localhost"));
        ActivityController<PromoActivity> controller = Robolectric.buildActivity(PromoActivity.class).setup();
        Socket fetch = silent.accept();
        controller.destroy();
        fetch.close();
        silent.close();
        while (((AsyncTask<?, ?, ?>) controller.get().readDataFromServer).getStatus() != AsyncTask.Status.FINISHED) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, controller.get().findViewById(R.id.noApp).getVisibility());
    }
}
