package com.velriren.mansour.debugSystem;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Default uncaught exception handler: reports the stack trace through ExceptionToParse, then hands
 * the exception on to the handler that was there before, so the app ends as it would without it.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    String TAG = getClass().getSimpleName();

    private final Context context;
    private final Thread.UncaughtExceptionHandler previousHandler;

    public ExceptionHandler(Context context) {
        // The application context is held so that this handler, installed process-wide, never
        // keeps a screen alive.
        this.context = context.getApplicationContext();
        // Every onCreate installs a new handler; taking over the previous one's handler keeps the
        // chain one step long instead of growing with each screen.
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current instanceof ExceptionHandler)
            previousHandler = ((ExceptionHandler) current).previousHandler;
        else
            previousHandler = current;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter stackTrace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(stackTrace));
        Log.e(TAG, stackTrace.toString());

        // A failure while reporting is only printed, so the previous handler below still receives
        // the exception.
        try {
            ExceptionToParse.bugToParse(stackTrace.toString(), context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With no handler installed before this one, reporting and logging are all that happens.
        if (previousHandler != null)
            previousHandler.uncaughtException(thread, throwable);
    }

}
