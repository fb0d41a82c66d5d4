package com.dortavo.dortavo.app.postunit.search;

import app.module.loader.BaseLoader;
import app.module.state.SecondaryDataModule;
import app.screens.ScreenFactory.Screen;
import app.store.AppDataCache;

import com.dortavo.dortavo.app.data.models.PostUnit;
import com.dortavo.dortavo.app.data.models.ServiceUnitType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Presenter for {@link PostUnitSearchLoader}.
 */
public class PostUnitSearchPresenter extends SecondaryDataModule
  implements PostUnitSearchLoader.LoaderCallback {

  /**
   * Completed results in the current request round. reloadAll resets it to 0, and notifyIfComplete
   * merges the data only when it reaches 3.
   */
  private AtomicInteger completedCount = new AtomicInteger(0);

  /**
   * Id of the current request round. Callbacks carrying any other id are ignored, so results from
   * an older round never mix with a newer one. Incrementing it abandons the round in flight.
   */
  private AtomicInteger roundId = new AtomicInteger(0);

  private ArrayList<PostUnit> mPostUnits = null;

  private HashMap<Integer, ServiceUnitType> mServices = null;

  private HashMap<Integer, ServiceUnitType> mUnitsTypes = null;

  /**
   * Constructor.
   */
  public PostUnitSearchPresenter(String name) {
    super(name);
  }

  /**
   * Notifies the view once all three requests of the current round are complete.
   */
  private void notifyIfComplete() {
    // Each of the three success callbacks adds one, in any order. Example: services, then unit
    // types, then post units give counts 1, 2, 3, and the merge runs at 3, when all three fields
    // are set.
    int count = completedCount.incrementAndGet();
    if (count == 3) {
      // all three requests are done, populate the services and the unit type in each PostUnit
      for (PostUnit item : mPostUnits) {
        item.populateServicesMap(mServices);
        item.populateUnitType(mUnitsTypes);
      }

      // The merged data is cached even when the presenter is inactive; only showing the results
      // depends on isActive.
      AppDataCache.getInstance().savePostUnits(mPostUnits);
      AppDataCache.getInstance().saveCheckedServiceUnits(new ArrayList<>(mServices.values()));
      AppDataCache.getInstance()
        .saveServiceUnitTypes(new ArrayList<>(mUnitsTypes.values()));
      if (isActive()) {
        getView().showResults();
      }
    }
  }

  /**
   * Requests the list of postUnits.
   */
  private void requestPostUnits(int id) {
    getLoader().requestPostUnits(id);
  }

  /**
   * Requests the services that the postUnits can provide.
   */
  private void requestServices(int id) {
    getLoader().requestServices(id);
  }

  private void requestUnitTypes(int id) {
    getLoader().requestUnitTypes(id);
  }

  /**
   * Shows visual feedback when wait time callback failed for some reason.
   */
  public void showWaitTimeFallback() {
    getView().showEmptyWaitTimes();
  }

  /**
   * The Loader activates this method when finished to load the unit types.
   *
   * @param unitTypes the unit types loaded
   */
  public void onUnitTypesLoaded(HashMap<Integer, ServiceUnitType> unitTypes, int id) {
    // Results from an earlier round are dropped without counting toward completion.
    if (id == roundId.get()) {
      mUnitsTypes = unitTypes;
      notifyIfComplete();
    }
  }

  /**
   * A callback used when the PostUnits request returned no data or failed.
   */
  public void onPostUnitsEmpty(int id) {
    if (isActive() && id == roundId.get()) {
      // Bumping the id makes the other two responses of this round stale, so one failure shows a
      // single error and the round never completes.
      roundId.incrementAndGet();
      getView().showLoadingError();
    }
  }

  /**
   * A callback used when the Services request returned no data or failed.
   */
  public void onServicesEmpty(int id) {
    if (isActive() && id == roundId.get()) {
      roundId.incrementAndGet();
      getView().showLoadingError();
    }
  }

  /**
   * A callback used when the Unit Types request returned no data or failed.
   */
  public void onUnitTypesEmpty(int id) {
    if (isActive() && id == roundId.get()) {
      roundId.incrementAndGet();
      getView().showLoadingError();
    }
  }

  /**
   * Triggers a request to fetch wait time information.
   */
  public void requestWaitTimes() {
    getLoader().requestWaitTimes();
  }

  /**
   * Requests the post units, services and unit types again, as a new round.
   */
  public void reloadAll() {
    // The counter is reset before the new id goes out, so the new round counts from zero.
    // Callbacks from the old round fail the id check and cannot add to it.
    completedCount.set(0);
    int id = roundId.incrementAndGet();
    requestPostUnits(id);
    requestServices(id);
    requestUnitTypes(id);
  }

  /**
   * Returns the associated module with the presenter.
   *
   * @return the module associated with the presenter
   */
  @Override
  public Screen getModuleKey() {
    return Screen.POST_UNITS;
  }

  /**
   * Returns the associated loader for this presenter.
   *
   * @return the loader associated with this presenter
   */
  @Override
  protected PostUnitSearchLoader getLoader() {
    return ((PostUnitSearchLoader) getDataModule());
  }

  @Override
  protected PostUnitSearchLoader createLoader(BaseLoader loader) {
    return new PostUnitSearchLoader(this, loader);
  }

  /**
   * The PostUnit Loader activates this method when finished to load the PostUnits.
   *
   * @param response the PostUnits loaded
   */
  public void onPostUnitsLoaded(ArrayList<PostUnit> response, int id) {
    if (id == roundId.get()) {
      mPostUnits = response;
      notifyIfComplete();
    }
  }

  /**
   * A callback used when one of the requests failed with the loader's specific error type.
   */
  public void onPostUnitsError(int id) {
    // The loader sends AuthFailureErrors from all three requests here, so such an error shows the
    // empty-post-units view rather than the loading error.
    if (isActive() && id == roundId.get()) {
      roundId.incrementAndGet();
      getView().showEmptyPostUnits();
    }
  }

  /**
   * The Services Loader activates this method when finished to load the services that one
   * PostUnit can provide.
   *
   * @param services the services loaded
   */
  public void onServicesLoaded(HashMap<Integer, ServiceUnitType> services, int id) {
    if (id == roundId.get()) {
      mServices = services;
      notifyIfComplete();
    }
  }

  /**
   * The Wait Time notifies the caller when wait time info has been fetched.
   *
   * @param waitTimes wait times mapped to corresponding postUnit ids
   */
  public void onWaitTimesLoaded(HashMap<Integer, Integer> waitTimes) {
    // Before any post units have arrived from the loader, the cached list is updated instead.
    ArrayList<PostUnit> list = mPostUnits != null
      ? mPostUnits
      : AppDataCache.getInstance().getPostUnits();
    for (PostUnit item : list) {
      // The wait-time map is looked up by each unit's wait-time code. Units without a matching
      // entry keep their previous wait level.
      Integer time = waitTimes.get(item.getQnomyWaitTimeCode());
      if (time != null) {
        item.setWaitLevel(time);
      }
    }

    getView().showWaitTimes();
  }

  /**
   * Returns the view attached to this presenter.
   *
   * @return the attached view
   */
  protected PostUnitSearchView getView() {
    return ((PostUnitSearchView) getHost());
  }

  public interface PostUnitSearchView extends SecondaryDataModule.Owner {

    void showWaitTimes();

    void showEmptyWaitTimes();

    void showEmptyPostUnits();

    void showResults();

    void showLoadingError();
  }
}
