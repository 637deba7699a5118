/*
 * Creates, finds and deletes product notifications, keeping billing and business-intelligence
 * notifications in separate mapper statements. Every method chooses the statement by switching on
 * the notification type, and any other type raises IllegalArgumentException. Unlike the CRUD-based
 * DAOs, it extends the plain base with only a transaction client and assigns ids itself from an
 * injected generator.
 */
package com.avast.bc.datastorage.dao.impl;

import com.avast.bc.common.api.datastorage.dao.ProductNotificationDao;
import com.avast.bc.common.idgenerator.IdGenerator;
import com.avast.bc.common.model.db.ProductNotification;
import com.avast.bc.common.model.db.ProductNotificationType;
import com.avast.bc.datastorage.dao.common.AbstractDao;
import com.avast.bc.datastorage.transaction.TransactionClientImpl;
import com.google.common.collect.ImmutableMap;
import com.google.protobuf.ByteString;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class ProductNotificationDaoImpl extends AbstractDao implements ProductNotificationDao {

    /**
     * Each operation has one statement per notification type; adding a type means adding
     * statements here and a case to each switch.
     */
    private static final String SQL_QUERY_SELECT_BY_ID_AND_STALE_BILLING = "selectProductNotificationByIdAndStaleBilling";
    private static final String SQL_QUERY_SELECT_BY_ID_AND_STALE_BI = "selectProductNotificationByIdAndStaleBi";
    private static final String SQL_QUERY_INSERT_ONE_BILLING = "insertOneBilling";
    private static final String SQL_QUERY_INSERT_ONE_BI = "insertOneBi";

    private static final String SQL_QUERY_DELETE_BI_BY_IDS = "deleteBiByIds";
    private static final String SQL_QUERY_DELETE_BILLING_BY_IDS = "deleteBillingByIds";

    private static final String SQL_QUERY_PARAM_IDS = "idList";
    private static final String SQL_QUERY_PARAM_STALE_TIME = "staleTime";

    /**
     * Supplies the id for each new notification in create; the field is package-private, not
     * private.
     */
    IdGenerator<ByteString> idGenerator;

    @Inject
    public ProductNotificationDaoImpl(TransactionClientImpl transactionClient,
                                      IdGenerator<ByteString> idGenerator) {
        super(transactionClient);
        this.idGenerator = idGenerator;
    }

    @Override
    public List<ProductNotification> getByIdsAndStale(ProductNotificationType notificationType, Collection<ByteString> ids,
                                                      long stalePeriod,
            TimeUnit timeunit) {
        // The stale cutoff is now minus the period in milliseconds; with a period of 2 and HOURS
        // it is the current time minus 7,200,000. The mapper compares stored times against this
        // value.
        ImmutableMap<String, Object> parameters =
            ImmutableMap.<String, Object> of(SQL_QUERY_PARAM_IDS, ids,
                SQL_QUERY_PARAM_STALE_TIME, System.currentTimeMillis() - timeunit.toMillis(stalePeriod));

        // Switching on a null type throws NullPointerException before any case is chosen.
        switch (notificationType) {
            case BILLING:
                return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_ID_AND_STALE_BILLING, parameters);
            case BUSINESS_INTELLIGENCE:
                return getMyBatisDao().selectList(SQL_QUERY_SELECT_BY_ID_AND_STALE_BI, parameters);
            default: throw new IllegalArgumentException("Unsupported notification type " + notificationType);
        }
    }

    @Override
    public ByteString create(ProductNotification productNotification) {
        // The id is set on the caller's object before the type check, so the object carries the
        // new id even when the type is rejected and nothing is inserted.
        ByteString newId = idGenerator.generate();
        productNotification.setId(newId);

        switch (productNotification.getNotificationType()) {
            case BILLING:
                getMyBatisDao().insert(SQL_QUERY_INSERT_ONE_BILLING, productNotification);
                break;
            case BUSINESS_INTELLIGENCE:
                getMyBatisDao().insert(SQL_QUERY_INSERT_ONE_BI, productNotification);
                break;
            default: throw new IllegalArgumentException("Unsupported notification type " + productNotification.getNotificationType());
        }

        return newId;
    }

    /**
     * Removes every notification whose id is in the collection, from the statement set chosen by
     * the type.
     */
    @Override
    public void delete(Collection<ByteString> ids, ProductNotificationType productNotificationType) {
        ImmutableMap<String, Object> parameters = ImmutableMap.<String, Object> of(SQL_QUERY_PARAM_IDS, ids);

        switch (productNotificationType) {
            case BILLING:
                getMyBatisDao().delete(SQL_QUERY_DELETE_BILLING_BY_IDS, parameters);
                break;
            case BUSINESS_INTELLIGENCE:
                getMyBatisDao().delete(SQL_QUERY_DELETE_BI_BY_IDS, parameters);
                break;
            default: throw new IllegalArgumentException("Unsupported notification type " + productNotificationType);
        }

    }

    @Override
    protected String fetchNamespace() {
        return "com.avast.bc.datastorage.mybatis.mapper.ProductNotificationMapper";
    }

}
