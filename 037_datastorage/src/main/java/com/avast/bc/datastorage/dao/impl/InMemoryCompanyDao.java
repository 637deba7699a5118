/*
 * Keeps Company objects in a list held in memory and answers lookups over it. Tests or callers
 * fill the list with addCompany and empty it with clear; get scans it for the first company whose
 * id equals the one asked for. disable reuses get and flips the enabled flag on the stored object
 * itself, so the change is seen by every later get. Of the methods here, only addCompany, clear,
 * get and disable read or change the list.
 */
package com.avast.bc.datastorage.dao.impl;

import com.avast.bc.common.api.datastorage.dao.CompanyDao;
import com.avast.bc.common.exception.datastorage.DataStorageException;
import com.avast.bc.common.model.common.Persistable;
import com.avast.bc.company.model.Company;
import com.avast.bc.common.model.db.CompanyDetail;
import com.avast.bc.common.model.web.query.ConstrainedQuery;
import com.avast.bc.common.model.web.query.ConstrainedQueryResult;
import com.google.protobuf.ByteString;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Implements CompanyDao directly, without the in-memory CRUD base the other DAOs in this package
 * extend, so its storage is the single list below.
 */
public final class InMemoryCompanyDao implements CompanyDao {
    /**
     * Holds companies in insertion order. Duplicates are kept, and the final field still allows
     * the list's contents to change.
     */
    private final List<Company> companies;

    public InMemoryCompanyDao() {
        companies = new ArrayList<>();
    }

    /**
     * Appends without checking ids. If two companies share an id, get returns the one added first,
     * and disable changes only that one.
     */
    public void addCompany(Company company) {
        companies.add(company);
    }

    /**
     * Empties the list so a later get finds nothing until companies are added again.
     */
    public void clear() {
        companies.clear();
    }

    @Override
    public ConstrainedQueryResult<Company> getByCompanyGroupAndConstraint(ByteString companyGroupId, ConstrainedQuery query) {
        return null;
    }

    @Override
    public List<CompanyDetail> getDetailByCompanyGroup(ByteString companyGroupId) {
        return null;
    }

    @Override
    public CompanyDetail getDetail(ByteString companyId) {
        return null;
    }

    /**
     * Relies on get returning the stored instance rather than a copy, so setting enabled to false
     * changes the list's element. An unknown id leaves everything unchanged.
     */
    @Override
    public void disable(ByteString companyId) {
        Company c = get(companyId);
        // get yields null for an unknown id, and this guard turns that case into a silent no-op.
        if (c != null) {
            c.setEnabled(false);
        }
    }

    @Override
    public Company updateProfile(Company company) {
        return null;
    }

    @Override
    public void updateBillingSettings(Company company) {

    }

    @Override
    public void companyProfileWasSeen(ByteString companyId) {

    }

    @Override
    public void installationFileDownloaded(ByteString companyId) {

    }

    @Override
    public int count() {
        return 0;
    }

    @Override
    public Company get(ByteString id) throws DataStorageException {
        // Scans linearly from the first element, so lookups cost time in proportion to the number
        // of companies. A null id matches nothing, because equals(null) is false.
        Optional<Company> maybeCompany = companies.stream().filter(c -> c.getId().equals(id)).findFirst();
        // Absence is reported as null, not as DataStorageException, so callers must check the
        // result.
        return maybeCompany.orElse(null);
    }

    @Override
    public Company get(ByteString id, boolean includeInvalid) throws DataStorageException {
        return null;
    }

    @Override
    public Company getCheckExists(ByteString id) throws DataStorageException {
        return null;
    }

    @Override
    public <F extends Persistable> List<Company> getByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException {
        return null;
    }

    @Override
    public Company create(Company obj, boolean eraseId) throws DataStorageException {
        return null;
    }

    @Override
    public Company create(Company obj) throws DataStorageException {
        return null;
    }

    @Override
    public List<Company> batchCreate(List<Company> objects) throws DataStorageException {
        return null;
    }

    @Override
    public Company update(Company obj) throws DataStorageException {
        return null;
    }

    @Override
    public List<Company> batchUpdate(List<Company> objects) throws DataStorageException {
        return null;
    }

    @Override
    public Company update(Company dto, boolean versioned) throws DataStorageException {
        return null;
    }

    @Override
    public List<Company> batchUpdate(List<Company> objects, boolean versioned) throws DataStorageException {
        return null;
    }

    @Override
    public <F extends Persistable> void updateForeignKey(ByteString foreignId, ByteString newForeignId, Class<F> foreignClass) throws DataStorageException {

    }

    @Override
    public void delete(ByteString id, long version) throws DataStorageException {

    }

    @Override
    public void batchDelete(List<ByteString> objectIds, List<Long> objectVersions) throws DataStorageException {

    }

    @Override
    public void delete(Company obj) throws DataStorageException {

    }

    @Override
    public void batchDelete(List<Company> objects) throws DataStorageException {

    }

    @Override
    public void delete(ByteString id) throws DataStorageException {

    }

    @Override
    public void batchDelete(List<Company> objects, boolean versioned) throws DataStorageException {

    }

    @Override
    public <F extends Persistable> void deleteByForeignKey(ByteString foreignId, Class<F> foreignClass) throws DataStorageException {

    }

    @Override
    public <F extends Persistable> void batchDeleteByForeignKey(List<ByteString> foreignIds, Class<F> foreignClass) throws DataStorageException {

    }

    /**
     * Returns the Company class literal for callers that need the persisted type at runtime.
     */
    @Override
    public Class<Company> getPersistableClass() {
        return Company.class;
    }

}
