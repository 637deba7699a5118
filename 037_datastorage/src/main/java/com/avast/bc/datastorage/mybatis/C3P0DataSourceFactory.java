/*
 * Gives MyBatis a c3p0 pooled data source; the inherited unpooled factory applies its properties
 * to the instance created here.
 */
package com.avast.bc.datastorage.mybatis;

import com.mchange.v2.c3p0.ComboPooledDataSource;

import org.apache.ibatis.datasource.unpooled.UnpooledDataSourceFactory;

public class C3P0DataSourceFactory extends UnpooledDataSourceFactory {

  public C3P0DataSourceFactory() {
    this.dataSource = new ComboPooledDataSource();
  }
}
