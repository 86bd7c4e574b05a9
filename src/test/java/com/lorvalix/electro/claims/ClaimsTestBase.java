package com.lorvalix.electro.claims;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorvalix.electro.AppTestBase;
import com.lorvalix.electro.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Helpers of the claims / tip-off / case tests: tabs, list rows, texts in dialogs, the server's view. */
abstract class ClaimsTestBase extends AppTestBase {

    static void tab(Activity main, int index) {
        ((ViewGroup) main.findViewById(R.id.mainTabBar)).getChildAt(index).performClick();
        settle(100);
    }

    /** Taps the list row showing the text. */
    static void clickRow(View root, int listId, String text) {
        RecyclerView list = root.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in\n" + texts(list));
    }

    /** Taps the view of the dialog whose text is exactly the text. */
    static void clickText(Dialog dialog, String text) {
        View v = find(dialog.getWindow().getDecorView(), text);
        if (v == null) throw new AssertionError("no " + text + " in\n" + texts(dialog.getWindow().getDecorView()));
        v.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** What the server holds for the token's user (result of a GET on its API). */
    static JsonObject serverGet(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestProperty("token", token);
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
