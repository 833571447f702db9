// Stand-in for ObjectBox's Query on machines without ObjectBox's native library (Arm): runs the
// QueryBuilder's conditions, orders and filter over the in-memory Box. Subscribers get the results
// on the store's background thread, once at subscription and again after each change of the box.
package io.objectbox.query;

import io.objectbox.Box;
import io.objectbox.Property;
import io.objectbox.reactive.DataObserver;
import io.objectbox.reactive.DataPublisher;
import io.objectbox.reactive.DataSubscriptionList;
import io.objectbox.reactive.SubscriptionBuilder;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class Query<T> {
    final Box<T> box;
    private final Box.RowFilter rowFilter;
    private final Comparator<Object[]> order;
    private final QueryFilter<T> filter;
    private final Comparator<T> comparator;
    private final Publisher publisher = new Publisher();

    Query(Box<T> box, Box.RowFilter rowFilter, Comparator<Object[]> order, QueryFilter<T> filter, Comparator<T> comparator) {
        this.box = box;
        this.rowFilter = rowFilter;
        this.order = order;
        this.filter = filter;
        this.comparator = comparator;
    }

    /**
     * Every other find and count call goes through this one, so the filter and the comparator also
     * apply to count, remove and findIds; ObjectBox runs filters only in find() and forEach() and
     * throws an UnsupportedOperationException from count and remove when a filter is set.
     */
    public List<T> find() {
        List<T> found = box.find(rowFilter, order);
        if (filter != null) {
            List<T> kept = new ArrayList<>();
            for (T entity : found) {
                if (filter.keep(entity)) {
                    kept.add(entity);
                }
            }
            found = kept;
        }
        if (comparator != null) {
            found.sort(comparator);
        }
        return found;
    }

    public List<T> find(long offset, long limit) {
        List<T> found = find();
        int from = (int) Math.min(offset, found.size());
        int to = limit == 0 ? found.size() : (int) Math.min(from + limit, found.size());
        return new ArrayList<>(found.subList(from, to));
    }

    public T findFirst() {
        List<T> found = find();
        return found.isEmpty() ? null : found.get(0);
    }

    public T findUnique() {
        List<T> found = find();
        if (found.size() > 1) {
            throw new io.objectbox.exception.NonUniqueResultException("Query does not have a unique result (more than one result): " + found.size());
        }
        return found.isEmpty() ? null : found.get(0);
    }

    public long[] findIds() {
        List<T> found = find();
        long[] ids = new long[found.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = box.getId(found.get(i));
        }
        return ids;
    }

    public long count() {
        return find().size();
    }

    public long remove() {
        List<T> found = find();
        box.remove(found);
        return found.size();
    }

    /** The in-memory query holds nothing to release. */
    public void close() {
    }

    public PropertyQuery property(Property<T> property) {
        return new PropertyQuery(this, property);
    }

    public SubscriptionBuilder<List<T>> subscribe() {
        return new SubscriptionBuilder<>(publisher, null);
    }

    public SubscriptionBuilder<List<T>> subscribe(DataSubscriptionList dataSubscriptionList) {
        return subscribe().dataSubscriptionList(dataSubscriptionList);
    }

    private final class Publisher implements DataPublisher<List<T>> {
        private final Set<DataObserver<List<T>>> observers = new CopyOnWriteArraySet<>();
        private final Runnable onChange = () -> box.getStore().internalScheduleThread(this::publishAll);

        private void publishAll() {
            if (observers.isEmpty()) {
                return;
            }
            List<T> result = find();
            for (DataObserver<List<T>> observer : observers) {
                observer.onData(result);
            }
        }

        @Override
        public synchronized void subscribe(DataObserver<List<T>> observer, Object param) {
            if (observers.isEmpty()) {
                box.addChangeListener(onChange);
            }
            observers.add(observer);
        }

        @Override
        public void publishSingle(DataObserver<List<T>> observer, Object param) {
            box.getStore().internalScheduleThread(() -> observer.onData(find()));
        }

        @Override
        public synchronized void unsubscribe(DataObserver<List<T>> observer, Object param) {
            observers.remove(observer);
            if (observers.isEmpty()) {
                box.removeChangeListener(onChange);
            }
        }
    }
}
