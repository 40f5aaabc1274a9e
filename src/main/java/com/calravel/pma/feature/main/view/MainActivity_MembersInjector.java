/*
 * Fills a newly created MainActivity's dependencies: the constructor, or the create factory,
 * stores four providers, and injectMembers pulls one value from each and hands it to the activity.
 * Three values go through the base activity's static injectors for the alarm service, metrics
 * model and model. The fourth goes through a setter on MainActivity itself. Providers are queried
 * only when injectMembers runs, not when they are stored.
 */
package com.calravel.pma.feature.main.view;

import com.calravel.app.BaseActivity_MembersInjector;
import com.calravel.model.MetricsModel;
import com.calravel.model.Model;
import com.calravel.pma.feature.alarm.data.AlarmService;
import com.calravel.pma.feature.pbs.auth.data.PbsSsoApiImpl;

import dagger.MembersInjector;
import dagger.internal.Provider;

/**
 * {@link MembersInjector} implementation for {@link MainActivity}.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<AlarmService> alarmServiceProvider;
  private final Provider<MetricsModel> metricsModelProvider;
  private final Provider<Model> modelProvider;
  private final Provider<PbsSsoApiImpl> pbsSsoApiImplProvider;

  public MainActivity_MembersInjector(Provider<AlarmService> alarmServiceProvider,
      Provider<MetricsModel> metricsModelProvider, Provider<Model> modelProvider,
      Provider<PbsSsoApiImpl> pbsSsoApiImplProvider) {
    this.alarmServiceProvider = alarmServiceProvider;
    this.metricsModelProvider = metricsModelProvider;
    this.modelProvider = modelProvider;
    this.pbsSsoApiImplProvider = pbsSsoApiImplProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<AlarmService> alarmServiceProvider,
      Provider<MetricsModel> metricsModelProvider,
      Provider<Model> modelProvider,
      Provider<PbsSsoApiImpl> pbsSsoApiImplProvider) {
    return new MainActivity_MembersInjector(
        alarmServiceProvider, metricsModelProvider, modelProvider, pbsSsoApiImplProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // get() is called on every injection, so whether activities share an instance depends on the
    // provider's binding.
    BaseActivity_MembersInjector.injectAlarmService(instance, alarmServiceProvider.get());
    BaseActivity_MembersInjector.injectMetricsModel(instance, metricsModelProvider.get());
    BaseActivity_MembersInjector.injectModel(instance, modelProvider.get());
    injectSetPbsSsoApiImpl$app_laistRelease(instance, pbsSsoApiImplProvider.get());
  }

  /**
   * Public and static, so a caller holding a ready instance can set it without a provider; it only
   * forwards to MainActivity's setter.
   */
  public static void injectSetPbsSsoApiImpl$app_laistRelease(
      MainActivity instance, PbsSsoApiImpl pbsSsoApiImpl) {
    instance.setPbsSsoApiImpl$app_laistRelease(pbsSsoApiImpl);
  }
}
