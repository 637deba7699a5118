/*
 * Generic base DAO that reads and writes one Cassandra table described by a Schema. get builds a
 * select-all query filtered on the schema's row key, runs it through DaoManager and maps the first
 * row with rowToDto. create turns the DTO into column/value pairs with dtoToValues and sends one
 * insert. Subclasses supply only these two mappings.
 */
package com.avast.bc.sharding.cassandra.dao.common;

import com.avast.bc.sharding.cassandra.dao.schema.Schema;
import com.datastax.driver.core.ResultSet;
import com.datastax.driver.core.Row;
import com.datastax.driver.core.Statement;
import com.datastax.driver.core.querybuilder.Insert;
import com.datastax.driver.core.querybuilder.QueryBuilder;

import java.util.List;

public abstract class AbstractCrudDao<S extends Schema, T, I> implements CrudDao<T, I> {

   private final DaoManager daoManager;
   private final S schema;

   public AbstractCrudDao(DaoManager daoManager, S schema) {
      this.daoManager = daoManager;
      this.schema = schema;
   }

   public DaoManager getDaoManager() {
      return daoManager;
   }

   public S getSchema() {
      return schema;
   }

   @Override
   public T get(I id) {
      // The table and key column names come from the schema, so one subclass serves exactly one
      // table.
      Statement statement = QueryBuilder.
            select()
            .all()
            .from(getSchema().colFamily())
            .where(
                  QueryBuilder.eq(getSchema().rowKey(), id)
            );
      ResultSet results = daoManager.select(statement);
      T dto = null;
      // With no matching row the method returns null; with several rows only the first is mapped.
      if (!results.isExhausted()) {
         Row row = results.one();
         dto = rowToDto(row);
      }
      return dto;
   }

   @Override
   public T create(T dto) {
      List<KeyValuePair> values = dtoToValues(dto);
      Insert statement = QueryBuilder.insertInto(getSchema().colFamily());
      // Each pair adds one column to the single insert.
      for (KeyValuePair keyValuePair : values) {
         statement.value(keyValuePair.getKey(), keyValuePair.getValue());
      }
      daoManager.insert(statement);
      // Returns the same DTO it was given; nothing is read back from the database.
      return dto;
   }

   protected abstract T rowToDto(Row row);

   protected abstract List<KeyValuePair> dtoToValues(T dto);

}
