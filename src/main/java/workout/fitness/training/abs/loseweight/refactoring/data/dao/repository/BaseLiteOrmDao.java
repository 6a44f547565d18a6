/*
 * Implements the CRUD contract on LiteOrm for any entity type. Each call fetches the shared
 * LiteOrm from SMDataHelper and passes the entity class the subclass returns, so a concrete DAO
 * only has to supply getEntityClass and its own queries.
 */
package workout.fitness.training.abs.loseweight.refactoring.data.dao.repository;

import com.litesuits.orm.LiteOrm;

import java.util.ArrayList;
import java.util.Collection;

import workout.fitness.training.abs.loseweight.engine.SMDataHelper;

public abstract class BaseLiteOrmDao<T> implements CrudDao<T> {

    @Override
    public void save(T data) {
        getDb().save(data);
    }

    @Override
    public void saveAll(Collection<T> datas) {
        getDb().save(datas);
    }

    @Override
    public void insert(T data) {
        getDb().insert(data);
    }

    @Override
    public ArrayList<T> queryAll() {
        return getDb().query(getEntityClass());
    }

    /**
     * Not declared in CrudDao, so callers reach it only through this class or a subclass type.
     */
    public T queryById(String id) {
        return getDb().queryById(id, getEntityClass());
    }

    @Override
    public void deleteAll() {
        getDb().delete(getEntityClass());
    }

    @Override
    public long count() {
        return getDb().queryCount(getEntityClass());
    }

    /**
     * Looked up on every call rather than cached, so each operation uses whatever database
     * SMDataHelper holds at that moment.
     */
    protected LiteOrm getDb() {
        return SMDataHelper.getInstance().getDb();
    }


    protected abstract Class<T> getEntityClass();
}
