// Stand-in for the platform's form operation status (the statuses the project opens forms with).
package kd.bos.bill;

public enum OperationStatus {
    VIEW
}
