/*
 * Builds one Spring context per call, in which a job's beans run against the full persistence
 * stack, and offers helpers that run work in a company group's shard context. start fills the
 * environment with properties and profiles before registering any bean, then refreshes once; the
 * other context-taking helpers need a context returned by start. Business-generation work is
 * wrapped by ExecutionEnvironment and TransactionClient, and datastorage-generation work by the
 * static ExecutionContextHolder, which is flushed afterwards.
 */
package com.avast.bc.testsupport;

import com.avast.bc.common.aop.interceptor.TransactionInterceptorBean;
import com.avast.bc.common.config.settings.GlobalShardingBeanSettings;
import com.avast.bc.common.config.settings.PostgresSettings;
import com.avast.bc.common.config.settings.ShardingSettings;
import com.avast.bc.common.executionctx.BcExecutionContextImpl;
import com.avast.bc.common.executionctx.ExecutionContextHolder;
import com.avast.bc.common.idgenerator.ByteStringIdGenerator;
import com.avast.bc.common.idgenerator.UUIDByteStringMapper;
import com.avast.bc.common.idgenerator.UUIDGenerator;
import com.avast.bc.common.transaction.TransactionWorkUnit;
import com.avast.bc.company.impl.CompanyShardContextLookup;
import com.avast.bc.company.impl.dao.CompanyDaoImpl;
import com.avast.bc.company.model.Company;
import com.avast.bc.companygroup.CompanyGroup;
import com.avast.bc.companygroup.CompanyGroupDaoImpl;
import com.avast.bc.config.ClockConfiguration;
import com.avast.bc.config.GlobalShardingConfiguration;
import com.avast.bc.datastorage.config.settings.DbConnectionPoolSettings;
import com.avast.bc.datastorage.config.settings.MyBatisSettings;
import com.avast.bc.datastorage.dao.common.DaoManagerImpl;
import com.avast.bc.datastorage.dao.impl.CompanyContextLookupDaoImpl;
import com.avast.bc.datastorage.mybatis.MyBatisConfiguration;
import com.avast.bc.datastorage.sharding.IdBasedContextVerifier;
import com.avast.bc.datastorage.sharding.ShardingServiceShardManager;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.avast.bc.sharding.model.ByteStringShardContext;
import com.avast.business.execution.ExecutionEnvironment;
import com.avast.business.execution.ShardExecutionContextImpl;
import com.avast.business.persistence.mybatis.dao.manager.impl.DaoManagerConfiguration;
import com.avast.business.persistence.mybatis.transaction.ShardDatabases;
import com.avast.business.persistence.mybatis.transaction.SpringTransactionalAspect;
import com.avast.business.persistence.mybatis.transaction.TransactionClient;
import com.avast.business.persistence.sharding.dbmigration.FlywayFactory;
import com.avast.business.persistence.sharding.impl.DatabaseBootstrap;
import com.google.protobuf.ByteString;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.core.env.MapPropertySource;

/**
 * A Spring context of the program's own persistence beans (both DAO generations, the global shard
 * on the test database, Flyway migrations on refresh) plus the beans of one job.
 */
public final class JobContext {

    /**
     * Read once at class load from the test.db.url system property, falling back to a built-in
     * default when that property is unset.
     */
    public static final String DB_URL = System.getProperty("test.db.url", "127.0.0.1:55432/bc");

    private JobContext() {
    }

    /**
     * Enables configuration-properties binding and class-based AspectJ proxies. With class
     * proxies, beans wrapped by the transactional aspects can still be fetched by their concrete
     * class, as getBean(TransactionClientImpl.class) does.
     */
    @Configuration
    @EnableConfigurationProperties
    @EnableAspectJAutoProxy(proxyTargetClass = true)
    static class Aspects {
    }

    /**
     * Returns a refreshed context that the caller owns and must close; a GenericApplicationContext
     * refreshes only once, so every call builds a new one.
     */
    public static AnnotationConfigApplicationContext start(Class<?>... jobBeans) {
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        Map<String, Object> properties = new HashMap<>();
        properties.put("postgres.db-username", "bc");
        properties.put("postgres.db-password", "bc");
        properties.put("postgres.auto-migration-on-start", "true");
        properties.put("sharding.data-center-id", "data-center");
        properties.put("sharding.global.db-url", DB_URL);
        properties.put("db-connection-pool.maximum-active-connections", "5");
        // addFirst puts these properties ahead of every other source, so they win over any
        // same-named system or environment value.
        context.getEnvironment().getPropertySources().addFirst(new MapPropertySource("jobs", properties));
        // Set before register, since profile conditions on the registered classes are checked as
        // each class is registered.
        context.getEnvironment().setActiveProfiles("sharding-global", "on-premise");
        // Shared settings and configuration come first, then the beans of both persistence
        // generations side by side, so a job may use either one's DAOs and transaction clients.
        context.register(Aspects.class, UUIDGenerator.class, ByteStringIdGenerator.class, ClockConfiguration.class, PostgresSettings.class, GlobalShardingBeanSettings.class,
                ShardingSettings.class, MyBatisSettings.class, DbConnectionPoolSettings.class, GlobalShardingConfiguration.class,
                // datastorage generation
                MyBatisConfiguration.class, ShardingServiceShardManager.class, TransactionClientImpl.class,
                CompanyContextLookupDaoImpl.class, IdBasedContextVerifier.class, DaoManagerImpl.class, TransactionInterceptorBean.class,
                // business generation
                com.avast.business.persistence.mybatis.MyBatisConfiguration.class, ShardDatabases.class, TransactionClient.class,
                DaoManagerConfiguration.class, CompanyShardContextLookup.class, SpringTransactionalAspect.class,
                FlywayFactory.class, DatabaseBootstrap.class);
        // The company-group and company DAOs get fixed names, by which createCompany fetches them.
        context.registerBean("jobsCompanyGroupDao", CompanyGroupDaoImpl.class);
        context.registerBean("jobsCompanyDao", CompanyDaoImpl.class);
        // The caller's beans join last; refresh creates all singletons, so a failure in any bean
        // fails start.
        context.register(jobBeans);
        context.refresh();
        return context;
    }

    public static ByteString newId() {
        return UUIDByteStringMapper.uuidToByteString(UUID.randomUUID());
    }

    /** Creates a company in a new company group through the business DAOs, as each job needs one. */
    public static Company createCompany(AnnotationConfigApplicationContext context) {
        // The group id is chosen here and both transactions run in that group's shard context; the
        // group is committed before the company that refers to it is created.
        ByteString groupId = newId();
        inTransaction(context, groupId, () -> {
            CompanyGroup group = new CompanyGroup();
            group.setId(groupId);
            group.setName("Jobs group");
            return context.getBean("jobsCompanyGroupDao", CompanyGroupDaoImpl.class).create(group, false);
        });
        Company company = new Company();
        company.setCompanyGroupId(groupId);
        company.setName("Jobs company");
        // The company is returned as the DAO's create gives it back, and callers read its id and
        // group id from it.
        return inTransaction(context, groupId, () -> context.getBean("jobsCompanyDao", CompanyDaoImpl.class).create(company));
    }

    /** Runs the work as the business generation does: in the shard execution context of the company group. */
    public static <T> T inCompanyGroup(ByteString companyGroupId, Supplier<T> work) {
        ShardExecutionContextImpl<ByteString> ctx = new ShardExecutionContextImpl<>(new ByteStringShardContext(companyGroupId));
        // No transaction is opened; only the execution context is set for the call.
        return ExecutionEnvironment.inExecutionContext(ctx).call(work::get);
    }

    /** Runs the work in a business transaction of the company group. */
    public static <T> T inTransaction(AnnotationConfigApplicationContext context, ByteString companyGroupId, Supplier<T> work) {
        TransactionClient tx = context.getBean(TransactionClient.class);
        ShardExecutionContextImpl<ByteString> ctx = new ShardExecutionContextImpl<>(new ByteStringShardContext(companyGroupId));
        // The same context is set around the call and also handed to inTransaction, so the
        // transaction belongs to that group's shard.
        return ExecutionEnvironment.inExecutionContext(ctx).call(() -> tx.inTransaction(work::get, ctx));
    }

    /** Runs the work in the datastorage-generation execution context of the company group, as its services expect. */
    public static <T> T inDataStorageContext(ByteString companyGroupId, Supplier<T> work) {
        BcExecutionContextImpl ctx = new BcExecutionContextImpl("jobs");
        ctx.setShardContext(new ByteStringShardContext(companyGroupId));
        ExecutionContextHolder.setExecutionContext(ctx);
        try {
            return work.get();
        } finally {
            // flush runs in finally, so it happens even when the work throws.
            ExecutionContextHolder.flush();
        }
    }

    /** Runs the work in a datastorage-generation transaction of the company group. */
    public static <T> T inDataStorageTransaction(AnnotationConfigApplicationContext context, ByteString companyGroupId, Supplier<T> work) {
        return inDataStorageContext(companyGroupId, () -> {
            try {
                // The method reference is cast to TransactionWorkUnit to match inTransaction, and
                // the outer call keeps the context set above.
                return context.getBean(TransactionClientImpl.class).inTransaction((TransactionWorkUnit<T>) work::get,
                        ExecutionContextHolder.getExecutionContext());
            } catch (RuntimeException | Error e) {
                // Unchecked exceptions and errors pass through unchanged.
                throw e;
            } catch (Throwable e) {
                // Any other Throwable is checked and can't leave a Supplier, so it is wrapped in
                // IllegalStateException.
                throw new IllegalStateException(e);
            }
        });
    }
}
