/*
 * Carries a service's name, id and provider as strings; each public field also has a getter and
 * setter that store or return it unchanged, with no checks.
 */
package app.core.model;

import com.google.gson.annotations.Expose;

public class ServiceInfo extends BaseModel {
    @Expose public String serviceName;
    @Expose public String serviceId;
    @Expose public String provider;

    public String getServiceName() { return serviceName; }
    public String getServiceId() { return serviceId; }
    public String getProvider() { return provider; }

    public void setServiceName(String serviceName) { this.serviceName = serviceName; }
    public void setServiceId(String serviceId) { this.serviceId = serviceId; }
    public void setProvider(String provider) { this.provider = provider; }
}
