package com.beltario.user.common.utils.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beltario.user.common.po.CacheVersion;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    /** An entity with a generated key, like the app's cached rows. */
    public static class Row {
        private int id;
        private String type;
        private int icType;
    }

    private static Row row(String type, int icType) {
        Row r = new Row();
        r.type = type;
        r.icType = icType;
        return r;
    }

    private DbUtils db() {
        return DataBaseHelper.getInstance().getDbUtilsInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void cacheVersionIsReplacedByKeyAndFoundByWhere() throws Exception {
        assertNull(db().findAll(CacheVersion.class));
        db().saveOrUpdate(new CacheVersion("splash_adv", 1));
        db().saveOrUpdate(new CacheVersion("splash_adv", 2));
        db().saveOrUpdate(new CacheVersion("onekey_main", 3));

        List<CacheVersion> found = db().findAll(Selector.from(CacheVersion.class)
                .where(WhereBuilder.b("_id", "=", "splash_adv")));
        assertEquals(1, found.size());
        assertEquals(2, found.get(0).getHashCode());
    }

    @Test
    public void rowsGetKeysAndAreFilteredAndDeletedByColumn() throws Exception {
        Row bound = row("shop", 1);
        db().saveBindingId(bound);
        db().saveAll(Arrays.asList(row("shop", 2), row("home", 1)));
        db().save(row("x' OR '1'='1", 1));
        assertTrue(bound.id > 0);

        assertEquals(3, db().findAll(Selector.from(Row.class).where("icType", "=", 1)).size());
        db().delete(Row.class, WhereBuilder.b("type", "=", "shop"));
        List<Row> left = db().findAll(Row.class);
        assertEquals(2, left.size());
        assertEquals("home", left.get(0).type);

        db().deleteAll(Row.class);
        assertEquals(0, db().findAll(Row.class).size());
    }
}
