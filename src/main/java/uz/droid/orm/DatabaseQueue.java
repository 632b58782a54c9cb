package uz.droid.orm;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import uz.droid.orm.criteria.Criteria;

/**
 * Runs DAO operations one after another on a single worker thread and hands each result to its
 * callback (which may be null) on the main thread. A failed operation hands on null.
 */
public class DatabaseQueue {

    private static final String TAG = "DatabaseQueue";

    private static DatabaseQueue instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, TAG);
            t.setDaemon(true);
            return t;
        }
    });

    private DatabaseQueue() {
    }

    public static synchronized void initInstance() {
        if (instance == null) {
            instance = new DatabaseQueue();
        }
    }

    public static synchronized DatabaseQueue getInstance() {
        return instance;
    }

    /**
     * Result: the object with that id, or null.
     */
    public <T, PK extends Serializable> void get(final GenericDao<T, PK> dao, final PK id, DBCallback callback) {
        run(new Callable<Object>() {
            @Override
            public Object call() {
                return dao.get(id);
            }
        }, callback);
    }

    /**
     * Result: the list of matching objects, empty when none match.
     */
    public <T> void getAll(final GenericDao<T, ?> dao, final Criteria criteria, DBCallback callback) {
        run(new Callable<Object>() {
            @Override
            public Object call() {
                return dao.list(criteria);
            }
        }, callback);
    }

    /**
     * Result: the saved list, with new ids set.
     */
    public <T> void saveAll(final GenericDao<T, ?> dao, final List<T> list, DBCallback callback) {
        run(new Callable<Object>() {
            @Override
            public Object call() {
                dao.saveAll(list);
                return list;
            }
        }, callback);
    }

    /**
     * Result: the number of rows deleted.
     */
    public void deleteAll(final GenericDao<?, ?> dao, final Criteria criteria, DBCallback callback) {
        run(new Callable<Object>() {
            @Override
            public Object call() {
                return dao.delete(criteria);
            }
        }, callback);
    }

    private void run(final Callable<Object> task, final DBCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                try {
                    result = task.call();
                } catch (Exception e) {
                    Log.e(TAG, "Database operation failed", e);
                }
                if (callback != null) {
                    final Object r = result;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete(r);
                        }
                    });
                }
            }
        });
    }
}
