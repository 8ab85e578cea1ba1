package com.stripe.proto.net.rpc.base;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

public final class ApplicationErrorCode {
    private static Descriptors.FileDescriptor descriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n?src/main/proto/com/stripe/proto/net/rpc/application_error.proto\u0012\u001ecom.stripe.proto.net.rpc.proto\"\u00fd\u0002\n\u0016ApplicationErrorDetail\u0012s\n\u0010missing_resource\u0018\u0001 \u0001(\u000b2F.com.stripe.proto.net.rpc.proto.ApplicationErrorDetail.MissingResourceH\0R\u000fmissingResource\u0012p\n\u000finvalid_request\u0018\u0002 \u0001(\u000b2E.com.stripe.proto.net.rpc.proto.ApplicationErrorDetail.InvalidRequestH\0R\u000einvalidRequest\u001aC\n\u000fMissingResource\u0012\u001a\n\bresource\u0018\u0001 \u0001(\tR\bresource\u0012\u0014\n\u0005token\u0018\u0002 \u0001(\tR\u0005token\u001a.\n\u000eInvalidRequest\u0012\u001c\n\tparameter\u0018\u0001 \u0001(\tR\tparameterB\u0007\n\u0005error*\u0081\u0003\n\rApplicationEC\u0012\u001a\n\u0016APPLICATION_EC_INVALID\u0010\0\u0012\u0006\n\u0002OK\u0010\u0001\u0012\u001c\n\u0018LOCK_RESOURCES_EXCEPTION\u0010\u0002\u0012\u0013\n\u000fINVALID_LOAD_ID\u0010\u0003\u0012\u0011\n\rILLEGAL_STATE\u0010\u0004\u0012\u001a\n\u0016AUTHENTICATION_FAILURE\u0010\u0005\u0012\u0019\n\u0015INVALID_SESSION_TOKEN\u0010\r\u0012\u0010\n\fUNAUTHORIZED\u0010\u0006\u0012\u0013\n\u000fINVALID_REQUEST\u0010\u0007\u0012\u0010\n\fSERVER_ERROR\u0010\n\u0012\u0015\n\u0011TOO_MANY_REQUESTS\u0010\u0014\u0012\u0012\n\u000eINVALID_CONFIG\u0010\u000e\u0012\u0013\n\u000eALREADY_EXISTS\u0010\u00c2\u0002\u0012\u0016\n\rREADER_IN_USE\u0010\u00c3\u0002\u001a\u0002\b\u0001\"\u0004\b\b\u0010\b\"\u0004\b\t\u0010\t\"\u0004\b\u000b\u0010\u000b\"\u0004\b\f\u0010\f\"\u0004\b\u000f\u0010\u000f\"\u0004\b\u0011\u0010\u0011\"\u0004\b\u0012\u0010\u0012\"\u0004\b\u0013\u0010\u0013\"\u0006\b\u00ad\u0002\u0010\u00ad\u0002\"\u0006\b\u00b7\u0002\u0010\u00b7\u0002B5\n\u001dcom.stripe.proto.net.rpc.baseB\u0014ApplicationErrorCodeb\u0006proto3"},
            new Descriptors.FileDescriptor[0]);
    private static final Descriptors.Descriptor internal_static_com_stripe_proto_net_rpc_proto_ApplicationErrorDetail_descriptor = getDescriptor().getMessageTypes().get(0);
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_com_stripe_proto_net_rpc_proto_ApplicationErrorDetail_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_com_stripe_proto_net_rpc_proto_ApplicationErrorDetail_MissingResource_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_com_stripe_proto_net_rpc_proto_ApplicationErrorDetail_MissingResource_fieldAccessorTable;
    private static final Descriptors.Descriptor internal_static_com_stripe_proto_net_rpc_proto_ApplicationErrorDetail_InvalidRequest_descriptor;
    private static final GeneratedMessageV3.FieldAccessorTable internal_static_com_stripe_proto_net_rpc_proto_ApplicationErrorDetail_InvalidRequest_fieldAccessorTable;

    static {
        internal_static_com_stripe_proto_net_rpc_proto_ApplicationErrorDetail_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_stripe_proto_net_rpc_proto_ApplicationErrorDetail_descriptor, new String[]{"MissingResource", "InvalidRequest", "Error"});
        internal_static_com_stripe_proto_net_rpc_proto_ApplicationErrorDetail_MissingResource_descriptor = internal_static_com_stripe_proto_net_rpc_proto_ApplicationErrorDetail_descriptor.getNestedTypes().get(0);
        internal_static_com_stripe_proto_net_rpc_proto_ApplicationErrorDetail_MissingResource_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_stripe_proto_net_rpc_proto_ApplicationErrorDetail_MissingResource_descriptor, new String[]{"Resource", "Token"});
        internal_static_com_stripe_proto_net_rpc_proto_ApplicationErrorDetail_InvalidRequest_descriptor = internal_static_com_stripe_proto_net_rpc_proto_ApplicationErrorDetail_descriptor.getNestedTypes().get(1);
        internal_static_com_stripe_proto_net_rpc_proto_ApplicationErrorDetail_InvalidRequest_fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(internal_static_com_stripe_proto_net_rpc_proto_ApplicationErrorDetail_InvalidRequest_descriptor, new String[]{"Parameter"});
    }

    private ApplicationErrorCode() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite lite) {
    }

    public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
        registerAllExtensions((ExtensionRegistryLite) extensionRegistry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    public static final class ApplicationErrorDetail extends GeneratedMessageV3 implements ApplicationErrorDetailOrBuilder {
        public static final int INVALID_REQUEST_FIELD_NUMBER = 2;
        public static final int MISSING_RESOURCE_FIELD_NUMBER = 1;
        private static final long serialVersionUID = 0;
        private static final ApplicationErrorDetail DEFAULT_INSTANCE = new ApplicationErrorDetail();
        private static final Parser<ApplicationErrorDetail> PARSER = new AbstractParser<ApplicationErrorDetail>() {
            @Override
            public ApplicationErrorDetail parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return new ApplicationErrorDetail(input, extensionRegistry);
            }
        };
        private Object error_;
        private int errorCase_;
        private byte memoizedIsInitialized;

        private ApplicationErrorDetail(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.errorCase_ = 0;
            this.memoizedIsInitialized = -1;
        }

        private ApplicationErrorDetail() {
            this.errorCase_ = 0;
            this.memoizedIsInitialized = -1;
        }

        @Override
        protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new ApplicationErrorDetail();
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private ApplicationErrorDetail(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            Objects.requireNonNull(extensionRegistry);
            UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
            boolean done = false;
            while (!done) {
                try {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 10) {
                                MissingResource.Builder subBuilder = null;
                                if (this.errorCase_ == 1) {
                                    subBuilder = ((MissingResource) this.error_).toBuilder();
                                }
                                this.error_ = input.readMessage(MissingResource.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((MissingResource) this.error_);
                                    this.error_ = subBuilder.buildPartial();
                                }
                                this.errorCase_ = 1;
                                continue;
                            } else if (tag == 18) {
                                InvalidRequest.Builder subBuilder = null;
                                if (this.errorCase_ == 2) {
                                    subBuilder = ((InvalidRequest) this.error_).toBuilder();
                                }
                                this.error_ = input.readMessage(InvalidRequest.parser(), extensionRegistry);
                                if (subBuilder != null) {
                                    subBuilder.mergeFrom((InvalidRequest) this.error_);
                                    this.error_ = subBuilder.buildPartial();
                                }
                                this.errorCase_ = 2;
                                continue;
                            } else if (parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                continue;
                            }
                        }
                        done = true;
                    } catch (InvalidProtocolBufferException e) {
                        throw e.setUnfinishedMessage(this);
                    } catch (IOException e) {
                        throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
                    }
                } catch (Throwable t) {
                    this.unknownFields = unknownFields.build();
                    makeExtensionsImmutable();
                    throw t;
                }
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return ApplicationErrorCode.internal_static_com_stripe_proto_net_rpc_proto_ApplicationErrorDetail_descriptor;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return ApplicationErrorCode.internal_static_com_stripe_proto_net_rpc_proto_ApplicationErrorDetail_fieldAccessorTable.ensureFieldAccessorsInitialized(ApplicationErrorDetail.class, Builder.class);
        }

        public enum ErrorCase implements Internal.EnumLite, AbstractMessageLite.InternalOneOfEnum {
            MISSING_RESOURCE(1),
            INVALID_REQUEST(2),
            ERROR_NOT_SET(0);
            
            private final int value;

            private ErrorCase(int value) {
                this.value = value;
            }

            @Deprecated
            public static ErrorCase valueOf(int number) {
                return forNumber(number);
            }

            public static ErrorCase forNumber(int number) {
                if (number == 0) {
                    return ERROR_NOT_SET;
                }
                if (number == 1) {
                    return MISSING_RESOURCE;
                }
                if (number != 2) {
                    return null;
                }
                return INVALID_REQUEST;
            }

            @Override
            public int getNumber() {
                return this.value;
            }
        }

        @Override
        public ErrorCase getErrorCase() {
            return ErrorCase.forNumber(this.errorCase_);
        }

        @Override
        public boolean hasMissingResource() {
            return this.errorCase_ == 1;
        }

        @Override
        public MissingResource getMissingResource() {
            if (this.errorCase_ == 1) {
                return (MissingResource) this.error_;
            }
            return MissingResource.getDefaultInstance();
        }

        @Override
        public MissingResourceOrBuilder getMissingResourceOrBuilder() {
            if (this.errorCase_ == 1) {
                return (MissingResource) this.error_;
            }
            return MissingResource.getDefaultInstance();
        }

        @Override
        public boolean hasInvalidRequest() {
            return this.errorCase_ == 2;
        }

        @Override
        public InvalidRequest getInvalidRequest() {
            if (this.errorCase_ == 2) {
                return (InvalidRequest) this.error_;
            }
            return InvalidRequest.getDefaultInstance();
        }

        @Override
        public InvalidRequestOrBuilder getInvalidRequestOrBuilder() {
            if (this.errorCase_ == 2) {
                return (InvalidRequest) this.error_;
            }
            return InvalidRequest.getDefaultInstance();
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if (this.errorCase_ == 1) {
                output.writeMessage(1, (MissingResource) this.error_);
            }
            if (this.errorCase_ == 2) {
                output.writeMessage(2, (InvalidRequest) this.error_);
            }
            this.unknownFields.writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if (this.errorCase_ == 1) {
                size = 0 + CodedOutputStream.computeMessageSize(1, (MissingResource) this.error_);
            }
            if (this.errorCase_ == 2) {
                size += CodedOutputStream.computeMessageSize(2, (InvalidRequest) this.error_);
            }
            size += this.unknownFields.getSerializedSize();
            this.memoizedSize = size;
            return size;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof ApplicationErrorDetail)) {
                return super.equals(obj);
            }
            ApplicationErrorDetail other = (ApplicationErrorDetail) obj;
            if (!getErrorCase().equals(other.getErrorCase())) {
                return false;
            }
            int errorCase = this.errorCase_;
            if (errorCase != 1) {
                if (errorCase == 2 && !getInvalidRequest().equals(other.getInvalidRequest())) {
                    return false;
                }
            } else if (!getMissingResource().equals(other.getMissingResource())) {
                return false;
            }
            if (this.unknownFields.equals(other.unknownFields)) {
                return true;
            }
            return false;
        }

        @Override
        public int hashCode() {
            int memoizedHash = this.memoizedHashCode;
            if (memoizedHash != 0) {
                return memoizedHash;
            }
            int hash = 779 + getDescriptor().hashCode();
            int errorCase = this.errorCase_;
            if (errorCase != 1) {
                if (errorCase == 2) {
                    hash = (((hash * 37) + 2) * 53) + getInvalidRequest().hashCode();
                }
            } else {
                hash = (((hash * 37) + 1) * 53) + getMissingResource().hashCode();
            }
            hash = (hash * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hash;
            return hash;
        }

        public static ApplicationErrorDetail parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ApplicationErrorDetail parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ApplicationErrorDetail parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ApplicationErrorDetail parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ApplicationErrorDetail parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static ApplicationErrorDetail parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static ApplicationErrorDetail parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static ApplicationErrorDetail parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static ApplicationErrorDetail parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static ApplicationErrorDetail parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static ApplicationErrorDetail parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static ApplicationErrorDetail parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(ApplicationErrorDetail prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements ApplicationErrorDetailOrBuilder {
            private Object error_;
            private SingleFieldBuilderV3<InvalidRequest, InvalidRequest.Builder, InvalidRequestOrBuilder> invalidRequestBuilder_;
            private SingleFieldBuilderV3<MissingResource, MissingResource.Builder, MissingResourceOrBuilder> missingResourceBuilder_;
            private int errorCase_;

            public static final Descriptors.Descriptor getDescriptor() {
                return ApplicationErrorCode.internal_static_com_stripe_proto_net_rpc_proto_ApplicationErrorDetail_descriptor;
            }

            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return ApplicationErrorCode.internal_static_com_stripe_proto_net_rpc_proto_ApplicationErrorDetail_fieldAccessorTable.ensureFieldAccessorsInitialized(ApplicationErrorDetail.class, Builder.class);
            }

            private Builder() {
                this.errorCase_ = 0;
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.errorCase_ = 0;
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                boolean alwaysUseFieldBuilders = ApplicationErrorDetail.alwaysUseFieldBuilders;
            }

            @Override
            public Builder clear() {
                super.clear();
                this.errorCase_ = 0;
                this.error_ = null;
                return this;
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return ApplicationErrorCode.internal_static_com_stripe_proto_net_rpc_proto_ApplicationErrorDetail_descriptor;
            }

            @Override
            public ApplicationErrorDetail getDefaultInstanceForType() {
                return ApplicationErrorDetail.getDefaultInstance();
            }

            @Override
            public ApplicationErrorDetail build() {
                ApplicationErrorDetail result = buildPartial();
                if (result.isInitialized()) {
                    return result;
                }
                throw newUninitializedMessageException(result);
            }

            @Override
            public ApplicationErrorDetail buildPartial() {
                ApplicationErrorDetail result = new ApplicationErrorDetail(this);
                if (this.errorCase_ == 1) {
                    SingleFieldBuilderV3<MissingResource, MissingResource.Builder, MissingResourceOrBuilder> fieldBuilder = this.missingResourceBuilder_;
                    if (fieldBuilder == null) {
                        result.error_ = this.error_;
                    } else {
                        result.error_ = fieldBuilder.build();
                    }
                }
                if (this.errorCase_ == 2) {
                    SingleFieldBuilderV3<InvalidRequest, InvalidRequest.Builder, InvalidRequestOrBuilder> fieldBuilder = this.invalidRequestBuilder_;
                    if (fieldBuilder == null) {
                        result.error_ = this.error_;
                    } else {
                        result.error_ = fieldBuilder.build();
                    }
                }
                result.errorCase_ = this.errorCase_;
                onBuilt();
                return result;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof ApplicationErrorDetail) {
                    return mergeFrom((ApplicationErrorDetail) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(ApplicationErrorDetail other) {
                if (other == ApplicationErrorDetail.getDefaultInstance()) {
                    return this;
                }
                switch (other.getErrorCase()) {
                    case MISSING_RESOURCE:
                        mergeMissingResource(other.getMissingResource());
                        break;
                    case INVALID_REQUEST:
                        mergeInvalidRequest(other.getInvalidRequest());
                        break;
                    default:
                        break;
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                ApplicationErrorDetail unfinishedMessage = null;
                ApplicationErrorDetail parsedMessage;
                try {
                    try {
                        parsedMessage = ApplicationErrorDetail.PARSER.parsePartialFrom(input, extensionRegistry);
                    } catch (InvalidProtocolBufferException e) {
                        unfinishedMessage = (ApplicationErrorDetail) e.getUnfinishedMessage();
                        throw e.unwrapIOException();
                    }
                } catch (Throwable t) {
                    if (unfinishedMessage != null) {
                        mergeFrom(unfinishedMessage);
                    }
                    throw t;
                }
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
                return this;
            }

            @Override
            public ErrorCase getErrorCase() {
                return ErrorCase.forNumber(this.errorCase_);
            }

            public Builder clearError() {
                this.errorCase_ = 0;
                this.error_ = null;
                onChanged();
                return this;
            }

            @Override
            public boolean hasMissingResource() {
                return this.errorCase_ == 1;
            }

            @Override
            public MissingResource getMissingResource() {
                SingleFieldBuilderV3<MissingResource, MissingResource.Builder, MissingResourceOrBuilder> fieldBuilder = this.missingResourceBuilder_;
                if (fieldBuilder == null) {
                    if (this.errorCase_ == 1) {
                        return (MissingResource) this.error_;
                    }
                    return MissingResource.getDefaultInstance();
                } else if (this.errorCase_ == 1) {
                    return fieldBuilder.getMessage();
                } else {
                    return MissingResource.getDefaultInstance();
                }
            }

            public Builder setMissingResource(MissingResource value) {
                SingleFieldBuilderV3<MissingResource, MissingResource.Builder, MissingResourceOrBuilder> fieldBuilder = this.missingResourceBuilder_;
                if (fieldBuilder == null) {
                    Objects.requireNonNull(value);
                    this.error_ = value;
                    onChanged();
                } else {
                    fieldBuilder.setMessage(value);
                }
                this.errorCase_ = 1;
                return this;
            }

            public Builder setMissingResource(MissingResource.Builder builderForValue) {
                SingleFieldBuilderV3<MissingResource, MissingResource.Builder, MissingResourceOrBuilder> fieldBuilder = this.missingResourceBuilder_;
                if (fieldBuilder == null) {
                    this.error_ = builderForValue.build();
                    onChanged();
                } else {
                    fieldBuilder.setMessage(builderForValue.build());
                }
                this.errorCase_ = 1;
                return this;
            }

            public Builder mergeMissingResource(MissingResource value) {
                SingleFieldBuilderV3<MissingResource, MissingResource.Builder, MissingResourceOrBuilder> fieldBuilder = this.missingResourceBuilder_;
                if (fieldBuilder == null) {
                    if (this.errorCase_ != 1 || this.error_ == MissingResource.getDefaultInstance()) {
                        this.error_ = value;
                    } else {
                        this.error_ = MissingResource.newBuilder((MissingResource) this.error_).mergeFrom(value).buildPartial();
                    }
                    onChanged();
                } else {
                    if (this.errorCase_ == 1) {
                        fieldBuilder.mergeFrom(value);
                    } else {
                        this.missingResourceBuilder_.setMessage(value);
                    }
                }
                this.errorCase_ = 1;
                return this;
            }

            public Builder clearMissingResource() {
                SingleFieldBuilderV3<MissingResource, MissingResource.Builder, MissingResourceOrBuilder> fieldBuilder = this.missingResourceBuilder_;
                if (fieldBuilder == null) {
                    if (this.errorCase_ == 1) {
                        this.errorCase_ = 0;
                        this.error_ = null;
                        onChanged();
                    }
                } else {
                    if (this.errorCase_ == 1) {
                        this.errorCase_ = 0;
                        this.error_ = null;
                    }
                    fieldBuilder.clear();
                }
                return this;
            }

            public MissingResource.Builder getMissingResourceBuilder() {
                return getMissingResourceFieldBuilder().getBuilder();
            }

            @Override
            public MissingResourceOrBuilder getMissingResourceOrBuilder() {
                SingleFieldBuilderV3<MissingResource, MissingResource.Builder, MissingResourceOrBuilder> fieldBuilder;
                if (this.errorCase_ != 1 || (fieldBuilder = this.missingResourceBuilder_) == null) {
                    if (this.errorCase_ == 1) {
                        return (MissingResource) this.error_;
                    }
                    return MissingResource.getDefaultInstance();
                }
                return fieldBuilder.getMessageOrBuilder();
            }

            private SingleFieldBuilderV3<MissingResource, MissingResource.Builder, MissingResourceOrBuilder> getMissingResourceFieldBuilder() {
                if (this.missingResourceBuilder_ == null) {
                    if (this.errorCase_ != 1) {
                        this.error_ = MissingResource.getDefaultInstance();
                    }
                    this.missingResourceBuilder_ = new SingleFieldBuilderV3<>((MissingResource) this.error_, getParentForChildren(), isClean());
                    this.error_ = null;
                }
                this.errorCase_ = 1;
                onChanged();
                return this.missingResourceBuilder_;
            }

            @Override
            public boolean hasInvalidRequest() {
                return this.errorCase_ == 2;
            }

            @Override
            public InvalidRequest getInvalidRequest() {
                SingleFieldBuilderV3<InvalidRequest, InvalidRequest.Builder, InvalidRequestOrBuilder> fieldBuilder = this.invalidRequestBuilder_;
                if (fieldBuilder == null) {
                    if (this.errorCase_ == 2) {
                        return (InvalidRequest) this.error_;
                    }
                    return InvalidRequest.getDefaultInstance();
                } else if (this.errorCase_ == 2) {
                    return fieldBuilder.getMessage();
                } else {
                    return InvalidRequest.getDefaultInstance();
                }
            }

            public Builder setInvalidRequest(InvalidRequest value) {
                SingleFieldBuilderV3<InvalidRequest, InvalidRequest.Builder, InvalidRequestOrBuilder> fieldBuilder = this.invalidRequestBuilder_;
                if (fieldBuilder == null) {
                    Objects.requireNonNull(value);
                    this.error_ = value;
                    onChanged();
                } else {
                    fieldBuilder.setMessage(value);
                }
                this.errorCase_ = 2;
                return this;
            }

            public Builder setInvalidRequest(InvalidRequest.Builder builderForValue) {
                SingleFieldBuilderV3<InvalidRequest, InvalidRequest.Builder, InvalidRequestOrBuilder> fieldBuilder = this.invalidRequestBuilder_;
                if (fieldBuilder == null) {
                    this.error_ = builderForValue.build();
                    onChanged();
                } else {
                    fieldBuilder.setMessage(builderForValue.build());
                }
                this.errorCase_ = 2;
                return this;
            }

            public Builder mergeInvalidRequest(InvalidRequest value) {
                SingleFieldBuilderV3<InvalidRequest, InvalidRequest.Builder, InvalidRequestOrBuilder> fieldBuilder = this.invalidRequestBuilder_;
                if (fieldBuilder == null) {
                    if (this.errorCase_ != 2 || this.error_ == InvalidRequest.getDefaultInstance()) {
                        this.error_ = value;
                    } else {
                        this.error_ = InvalidRequest.newBuilder((InvalidRequest) this.error_).mergeFrom(value).buildPartial();
                    }
                    onChanged();
                } else {
                    if (this.errorCase_ == 2) {
                        fieldBuilder.mergeFrom(value);
                    } else {
                        this.invalidRequestBuilder_.setMessage(value);
                    }
                }
                this.errorCase_ = 2;
                return this;
            }

            public Builder clearInvalidRequest() {
                SingleFieldBuilderV3<InvalidRequest, InvalidRequest.Builder, InvalidRequestOrBuilder> fieldBuilder = this.invalidRequestBuilder_;
                if (fieldBuilder == null) {
                    if (this.errorCase_ == 2) {
                        this.errorCase_ = 0;
                        this.error_ = null;
                        onChanged();
                    }
                } else {
                    if (this.errorCase_ == 2) {
                        this.errorCase_ = 0;
                        this.error_ = null;
                    }
                    fieldBuilder.clear();
                }
                return this;
            }

            public InvalidRequest.Builder getInvalidRequestBuilder() {
                return getInvalidRequestFieldBuilder().getBuilder();
            }

            @Override
            public InvalidRequestOrBuilder getInvalidRequestOrBuilder() {
                SingleFieldBuilderV3<InvalidRequest, InvalidRequest.Builder, InvalidRequestOrBuilder> fieldBuilder;
                if (this.errorCase_ != 2 || (fieldBuilder = this.invalidRequestBuilder_) == null) {
                    if (this.errorCase_ == 2) {
                        return (InvalidRequest) this.error_;
                    }
                    return InvalidRequest.getDefaultInstance();
                }
                return fieldBuilder.getMessageOrBuilder();
            }

            private SingleFieldBuilderV3<InvalidRequest, InvalidRequest.Builder, InvalidRequestOrBuilder> getInvalidRequestFieldBuilder() {
                if (this.invalidRequestBuilder_ == null) {
                    if (this.errorCase_ != 2) {
                        this.error_ = InvalidRequest.getDefaultInstance();
                    }
                    this.invalidRequestBuilder_ = new SingleFieldBuilderV3<>((InvalidRequest) this.error_, getParentForChildren(), isClean());
                    this.error_ = null;
                }
                this.errorCase_ = 2;
                onChanged();
                return this.invalidRequestBuilder_;
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }
        }

        public static ApplicationErrorDetail getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<ApplicationErrorDetail> parser() {
            return PARSER;
        }

        @Override
        public Parser<ApplicationErrorDetail> getParserForType() {
            return PARSER;
        }

        @Override
        public ApplicationErrorDetail getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        public static final class MissingResource extends GeneratedMessageV3 implements MissingResourceOrBuilder {
            public static final int RESOURCE_FIELD_NUMBER = 1;
            public static final int TOKEN_FIELD_NUMBER = 2;
            private static final long serialVersionUID = 0;
            private static final MissingResource DEFAULT_INSTANCE = new MissingResource();
            private static final Parser<MissingResource> PARSER = new AbstractParser<MissingResource>() {
                @Override
                public MissingResource parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return new MissingResource(input, extensionRegistry);
                }
            };
            private byte memoizedIsInitialized = -1;
            private volatile Object resource_;
            private volatile Object token_;

            private MissingResource(GeneratedMessageV3.Builder<?> builder) {
                super(builder);
            }

            private MissingResource() {
                this.resource_ = "";
                this.token_ = "";
            }

            @Override
            protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
                return new MissingResource();
            }

            @Override
            public final UnknownFieldSet getUnknownFields() {
                return this.unknownFields;
            }

            private MissingResource(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                this();
                Objects.requireNonNull(extensionRegistry);
                UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
                boolean done = false;
                while (!done) {
                    try {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                if (tag == 10) {
                                    this.resource_ = input.readStringRequireUtf8();
                                    continue;
                                } else if (tag != 18) {
                                    if (parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                        continue;
                                    }
                                } else {
                                    this.token_ = input.readStringRequireUtf8();
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            throw e.setUnfinishedMessage(this);
                        } catch (IOException e) {
                            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
                        }
                    } catch (Throwable t) {
                        this.unknownFields = unknownFields.build();
                        makeExtensionsImmutable();
                        throw t;
                    }
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return ApplicationErrorCode.internal_static_com_stripe_proto_net_rpc_proto_ApplicationErrorDetail_MissingResource_descriptor;
            }

            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return ApplicationErrorCode.internal_static_com_stripe_proto_net_rpc_proto_ApplicationErrorDetail_MissingResource_fieldAccessorTable.ensureFieldAccessorsInitialized(MissingResource.class, Builder.class);
            }

            @Override
            public String getResource() {
                Object ref = this.resource_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.resource_ = s;
                return s;
            }

            @Override
            public ByteString getResourceBytes() {
                Object ref = this.resource_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.resource_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            @Override
            public String getToken() {
                Object ref = this.token_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.token_ = s;
                return s;
            }

            @Override
            public ByteString getTokenBytes() {
                Object ref = this.token_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.token_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            @Override
            public final boolean isInitialized() {
                byte isInitialized = this.memoizedIsInitialized;
                if (isInitialized == 1) {
                    return true;
                }
                if (isInitialized == 0) {
                    return false;
                }
                this.memoizedIsInitialized = 1;
                return true;
            }

            @Override
            public void writeTo(CodedOutputStream output) throws IOException {
                if (!getResourceBytes().isEmpty()) {
                    GeneratedMessageV3.writeString(output, 1, this.resource_);
                }
                if (!getTokenBytes().isEmpty()) {
                    GeneratedMessageV3.writeString(output, 2, this.token_);
                }
                this.unknownFields.writeTo(output);
            }

            @Override
            public int getSerializedSize() {
                int size = this.memoizedSize;
                if (size != -1) {
                    return size;
                }
                size = 0;
                if (!getResourceBytes().isEmpty()) {
                    size = 0 + GeneratedMessageV3.computeStringSize(1, this.resource_);
                }
                if (!getTokenBytes().isEmpty()) {
                    size += GeneratedMessageV3.computeStringSize(2, this.token_);
                }
                size += this.unknownFields.getSerializedSize();
                this.memoizedSize = size;
                return size;
            }

            @Override
            public boolean equals(Object obj) {
                if (obj == this) {
                    return true;
                }
                if (!(obj instanceof MissingResource)) {
                    return super.equals(obj);
                }
                MissingResource other = (MissingResource) obj;
                if (!getResource().equals(other.getResource())) {
                    return false;
                }
                if (!getToken().equals(other.getToken())) {
                    return false;
                }
                if (this.unknownFields.equals(other.unknownFields)) {
                    return true;
                }
                return false;
            }

            @Override
            public int hashCode() {
                int memoizedHash = this.memoizedHashCode;
                if (memoizedHash != 0) {
                    return memoizedHash;
                }
                int hash = 779 + getDescriptor().hashCode();
                hash = (((((hash * 37) + 1) * 53) + getResource().hashCode()) * 37) + 2;
                hash = (((hash * 53) + getToken().hashCode()) * 29) + this.unknownFields.hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }

            public static MissingResource parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }

            public static MissingResource parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }

            public static MissingResource parseFrom(ByteString data) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }

            public static MissingResource parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }

            public static MissingResource parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }

            public static MissingResource parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }

            public static MissingResource parseFrom(InputStream input) throws IOException {
                return GeneratedMessageV3.parseWithIOException(PARSER, input);
            }

            public static MissingResource parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
            }

            public static MissingResource parseDelimitedFrom(InputStream input) throws IOException {
                return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
            }

            public static MissingResource parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
            }

            public static MissingResource parseFrom(CodedInputStream input) throws IOException {
                return GeneratedMessageV3.parseWithIOException(PARSER, input);
            }

            public static MissingResource parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
            }

            @Override
            public Builder newBuilderForType() {
                return newBuilder();
            }

            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.toBuilder();
            }

            public static Builder newBuilder(MissingResource prototype) {
                return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
            }

            @Override
            public Builder toBuilder() {
                return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
            }

            @Override
            protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
                return new Builder(parent);
            }

            public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements MissingResourceOrBuilder {
                private Object resource_;
                private Object token_;

                public static final Descriptors.Descriptor getDescriptor() {
                    return ApplicationErrorCode.internal_static_com_stripe_proto_net_rpc_proto_ApplicationErrorDetail_MissingResource_descriptor;
                }

                @Override
                protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                    return ApplicationErrorCode.internal_static_com_stripe_proto_net_rpc_proto_ApplicationErrorDetail_MissingResource_fieldAccessorTable.ensureFieldAccessorsInitialized(MissingResource.class, Builder.class);
                }

                private Builder() {
                    this.resource_ = "";
                    this.token_ = "";
                    maybeForceBuilderInitialization();
                }

                private Builder(GeneratedMessageV3.BuilderParent parent) {
                    super(parent);
                    this.resource_ = "";
                    this.token_ = "";
                    maybeForceBuilderInitialization();
                }

                private void maybeForceBuilderInitialization() {
                    boolean alwaysUseFieldBuilders = MissingResource.alwaysUseFieldBuilders;
                }

                @Override
                public Builder clear() {
                    super.clear();
                    this.resource_ = "";
                    this.token_ = "";
                    return this;
                }

                @Override
                public Descriptors.Descriptor getDescriptorForType() {
                    return ApplicationErrorCode.internal_static_com_stripe_proto_net_rpc_proto_ApplicationErrorDetail_MissingResource_descriptor;
                }

                @Override
                public MissingResource getDefaultInstanceForType() {
                    return MissingResource.getDefaultInstance();
                }

                @Override
                public MissingResource build() {
                    MissingResource result = buildPartial();
                    if (result.isInitialized()) {
                        return result;
                    }
                    throw newUninitializedMessageException(result);
                }

                @Override
                public MissingResource buildPartial() {
                    MissingResource result = new MissingResource(this);
                    result.resource_ = this.resource_;
                    result.token_ = this.token_;
                    onBuilt();
                    return result;
                }

                @Override
                public Builder clone() {
                    return super.clone();
                }

                @Override
                public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                    return super.setField(field, value);
                }

                @Override
                public Builder clearField(Descriptors.FieldDescriptor field) {
                    return super.clearField(field);
                }

                @Override
                public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                    return super.clearOneof(oneof);
                }

                @Override
                public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                    return super.setRepeatedField(field, index, value);
                }

                @Override
                public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                    return super.addRepeatedField(field, value);
                }

                @Override
                public Builder mergeFrom(Message other) {
                    if (other instanceof MissingResource) {
                        return mergeFrom((MissingResource) other);
                    }
                    super.mergeFrom(other);
                    return this;
                }

                public Builder mergeFrom(MissingResource other) {
                    if (other == MissingResource.getDefaultInstance()) {
                        return this;
                    }
                    if (!other.getResource().isEmpty()) {
                        this.resource_ = other.resource_;
                        onChanged();
                    }
                    if (!other.getToken().isEmpty()) {
                        this.token_ = other.token_;
                        onChanged();
                    }
                    mergeUnknownFields(other.unknownFields);
                    onChanged();
                    return this;
                }

                @Override
                public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                    MissingResource unfinishedMessage = null;
                    MissingResource parsedMessage;
                    try {
                        try {
                            parsedMessage = MissingResource.PARSER.parsePartialFrom(input, extensionRegistry);
                        } catch (InvalidProtocolBufferException e) {
                            unfinishedMessage = (MissingResource) e.getUnfinishedMessage();
                            throw e.unwrapIOException();
                        }
                    } catch (Throwable t) {
                        if (unfinishedMessage != null) {
                            mergeFrom(unfinishedMessage);
                        }
                        throw t;
                    }
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                    return this;
                }

                @Override
                public String getResource() {
                    Object ref = this.resource_;
                    if (ref instanceof String) {
                        return (String) ref;
                    }
                    String s = ((ByteString) ref).toStringUtf8();
                    this.resource_ = s;
                    return s;
                }

                @Override
                public ByteString getResourceBytes() {
                    Object ref = this.resource_;
                    if (ref instanceof String) {
                        ByteString b = ByteString.copyFromUtf8((String) ref);
                        this.resource_ = b;
                        return b;
                    }
                    return (ByteString) ref;
                }

                public Builder setResource(String value) {
                    Objects.requireNonNull(value);
                    this.resource_ = value;
                    onChanged();
                    return this;
                }

                public Builder clearResource() {
                    this.resource_ = MissingResource.getDefaultInstance().getResource();
                    onChanged();
                    return this;
                }

                public Builder setResourceBytes(ByteString value) {
                    Objects.requireNonNull(value);
                    MissingResource.checkByteStringIsUtf8(value);
                    this.resource_ = value;
                    onChanged();
                    return this;
                }

                @Override
                public String getToken() {
                    Object ref = this.token_;
                    if (ref instanceof String) {
                        return (String) ref;
                    }
                    String s = ((ByteString) ref).toStringUtf8();
                    this.token_ = s;
                    return s;
                }

                @Override
                public ByteString getTokenBytes() {
                    Object ref = this.token_;
                    if (ref instanceof String) {
                        ByteString b = ByteString.copyFromUtf8((String) ref);
                        this.token_ = b;
                        return b;
                    }
                    return (ByteString) ref;
                }

                public Builder setToken(String value) {
                    Objects.requireNonNull(value);
                    this.token_ = value;
                    onChanged();
                    return this;
                }

                public Builder clearToken() {
                    this.token_ = MissingResource.getDefaultInstance().getToken();
                    onChanged();
                    return this;
                }

                public Builder setTokenBytes(ByteString value) {
                    Objects.requireNonNull(value);
                    MissingResource.checkByteStringIsUtf8(value);
                    this.token_ = value;
                    onChanged();
                    return this;
                }

                @Override
                public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                    return super.setUnknownFields(unknownFields);
                }

                @Override
                public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                    return super.mergeUnknownFields(unknownFields);
                }

                @Override
                public final boolean isInitialized() {
                    return true;
                }
            }

            public static MissingResource getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            public static Parser<MissingResource> parser() {
                return PARSER;
            }

            @Override
            public Parser<MissingResource> getParserForType() {
                return PARSER;
            }

            @Override
            public MissingResource getDefaultInstanceForType() {
                return DEFAULT_INSTANCE;
            }
        }

        public interface MissingResourceOrBuilder extends MessageOrBuilder {
            String getResource();

            ByteString getResourceBytes();

            String getToken();

            ByteString getTokenBytes();
        }

        public static final class InvalidRequest extends GeneratedMessageV3 implements InvalidRequestOrBuilder {
            public static final int PARAMETER_FIELD_NUMBER = 1;
            private static final long serialVersionUID = 0;
            private static final InvalidRequest DEFAULT_INSTANCE = new InvalidRequest();
            private static final Parser<InvalidRequest> PARSER = new AbstractParser<InvalidRequest>() {
                @Override
                public InvalidRequest parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return new InvalidRequest(input, extensionRegistry);
                }
            };
            private byte memoizedIsInitialized = -1;
            private volatile Object parameter_;

            private InvalidRequest(GeneratedMessageV3.Builder<?> builder) {
                super(builder);
            }

            private InvalidRequest() {
                this.parameter_ = "";
            }

            @Override
            protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
                return new InvalidRequest();
            }

            @Override
            public final UnknownFieldSet getUnknownFields() {
                return this.unknownFields;
            }

            private InvalidRequest(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                this();
                Objects.requireNonNull(extensionRegistry);
                UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
                boolean done = false;
                while (!done) {
                    try {
                        try {
                            int tag = input.readTag();
                            if (tag != 0) {
                                if (tag != 10) {
                                    if (parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
                                        continue;
                                    }
                                } else {
                                    this.parameter_ = input.readStringRequireUtf8();
                                    continue;
                                }
                            }
                            done = true;
                        } catch (InvalidProtocolBufferException e) {
                            throw e.setUnfinishedMessage(this);
                        } catch (IOException e) {
                            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
                        }
                    } catch (Throwable t) {
                        this.unknownFields = unknownFields.build();
                        makeExtensionsImmutable();
                        throw t;
                    }
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
            }

            public static final Descriptors.Descriptor getDescriptor() {
                return ApplicationErrorCode.internal_static_com_stripe_proto_net_rpc_proto_ApplicationErrorDetail_InvalidRequest_descriptor;
            }

            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return ApplicationErrorCode.internal_static_com_stripe_proto_net_rpc_proto_ApplicationErrorDetail_InvalidRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(InvalidRequest.class, Builder.class);
            }

            @Override
            public String getParameter() {
                Object ref = this.parameter_;
                if (ref instanceof String) {
                    return (String) ref;
                }
                String s = ((ByteString) ref).toStringUtf8();
                this.parameter_ = s;
                return s;
            }

            @Override
            public ByteString getParameterBytes() {
                Object ref = this.parameter_;
                if (ref instanceof String) {
                    ByteString b = ByteString.copyFromUtf8((String) ref);
                    this.parameter_ = b;
                    return b;
                }
                return (ByteString) ref;
            }

            @Override
            public final boolean isInitialized() {
                byte isInitialized = this.memoizedIsInitialized;
                if (isInitialized == 1) {
                    return true;
                }
                if (isInitialized == 0) {
                    return false;
                }
                this.memoizedIsInitialized = 1;
                return true;
            }

            @Override
            public void writeTo(CodedOutputStream output) throws IOException {
                if (!getParameterBytes().isEmpty()) {
                    GeneratedMessageV3.writeString(output, 1, this.parameter_);
                }
                this.unknownFields.writeTo(output);
            }

            @Override
            public int getSerializedSize() {
                int size = this.memoizedSize;
                if (size != -1) {
                    return size;
                }
                size = 0;
                if (!getParameterBytes().isEmpty()) {
                    size = 0 + GeneratedMessageV3.computeStringSize(1, this.parameter_);
                }
                size += this.unknownFields.getSerializedSize();
                this.memoizedSize = size;
                return size;
            }

            @Override
            public boolean equals(Object obj) {
                if (obj == this) {
                    return true;
                }
                if (!(obj instanceof InvalidRequest)) {
                    return super.equals(obj);
                }
                InvalidRequest other = (InvalidRequest) obj;
                if (!getParameter().equals(other.getParameter())) {
                    return false;
                }
                if (this.unknownFields.equals(other.unknownFields)) {
                    return true;
                }
                return false;
            }

            @Override
            public int hashCode() {
                int memoizedHash = this.memoizedHashCode;
                if (memoizedHash != 0) {
                    return memoizedHash;
                }
                int hash = ((((779 + getDescriptor().hashCode()) * 37) + 1) * 53) + getParameter().hashCode();
                hash = (hash * 29) + this.unknownFields.hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }

            public static InvalidRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }

            public static InvalidRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }

            public static InvalidRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }

            public static InvalidRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }

            public static InvalidRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data);
            }

            public static InvalidRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                return PARSER.parseFrom(data, extensionRegistry);
            }

            public static InvalidRequest parseFrom(InputStream input) throws IOException {
                return GeneratedMessageV3.parseWithIOException(PARSER, input);
            }

            public static InvalidRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
            }

            public static InvalidRequest parseDelimitedFrom(InputStream input) throws IOException {
                return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
            }

            public static InvalidRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
            }

            public static InvalidRequest parseFrom(CodedInputStream input) throws IOException {
                return GeneratedMessageV3.parseWithIOException(PARSER, input);
            }

            public static InvalidRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
            }

            @Override
            public Builder newBuilderForType() {
                return newBuilder();
            }

            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.toBuilder();
            }

            public static Builder newBuilder(InvalidRequest prototype) {
                return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
            }

            @Override
            public Builder toBuilder() {
                return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
            }

            @Override
            protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
                return new Builder(parent);
            }

            public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements InvalidRequestOrBuilder {
                private Object parameter_;

                public static final Descriptors.Descriptor getDescriptor() {
                    return ApplicationErrorCode.internal_static_com_stripe_proto_net_rpc_proto_ApplicationErrorDetail_InvalidRequest_descriptor;
                }

                @Override
                protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                    return ApplicationErrorCode.internal_static_com_stripe_proto_net_rpc_proto_ApplicationErrorDetail_InvalidRequest_fieldAccessorTable.ensureFieldAccessorsInitialized(InvalidRequest.class, Builder.class);
                }

                private Builder() {
                    this.parameter_ = "";
                    maybeForceBuilderInitialization();
                }

                private Builder(GeneratedMessageV3.BuilderParent parent) {
                    super(parent);
                    this.parameter_ = "";
                    maybeForceBuilderInitialization();
                }

                private void maybeForceBuilderInitialization() {
                    boolean alwaysUseFieldBuilders = InvalidRequest.alwaysUseFieldBuilders;
                }

                @Override
                public Builder clear() {
                    super.clear();
                    this.parameter_ = "";
                    return this;
                }

                @Override
                public Descriptors.Descriptor getDescriptorForType() {
                    return ApplicationErrorCode.internal_static_com_stripe_proto_net_rpc_proto_ApplicationErrorDetail_InvalidRequest_descriptor;
                }

                @Override
                public InvalidRequest getDefaultInstanceForType() {
                    return InvalidRequest.getDefaultInstance();
                }

                @Override
                public InvalidRequest build() {
                    InvalidRequest result = buildPartial();
                    if (result.isInitialized()) {
                        return result;
                    }
                    throw newUninitializedMessageException(result);
                }

                @Override
                public InvalidRequest buildPartial() {
                    InvalidRequest result = new InvalidRequest(this);
                    result.parameter_ = this.parameter_;
                    onBuilt();
                    return result;
                }

                @Override
                public Builder clone() {
                    return super.clone();
                }

                @Override
                public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                    return super.setField(field, value);
                }

                @Override
                public Builder clearField(Descriptors.FieldDescriptor field) {
                    return super.clearField(field);
                }

                @Override
                public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                    return super.clearOneof(oneof);
                }

                @Override
                public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                    return super.setRepeatedField(field, index, value);
                }

                @Override
                public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                    return super.addRepeatedField(field, value);
                }

                @Override
                public Builder mergeFrom(Message other) {
                    if (other instanceof InvalidRequest) {
                        return mergeFrom((InvalidRequest) other);
                    }
                    super.mergeFrom(other);
                    return this;
                }

                public Builder mergeFrom(InvalidRequest other) {
                    if (other == InvalidRequest.getDefaultInstance()) {
                        return this;
                    }
                    if (!other.getParameter().isEmpty()) {
                        this.parameter_ = other.parameter_;
                        onChanged();
                    }
                    mergeUnknownFields(other.unknownFields);
                    onChanged();
                    return this;
                }

                @Override
                public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                    InvalidRequest unfinishedMessage = null;
                    InvalidRequest parsedMessage;
                    try {
                        try {
                            parsedMessage = InvalidRequest.PARSER.parsePartialFrom(input, extensionRegistry);
                        } catch (InvalidProtocolBufferException e) {
                            unfinishedMessage = (InvalidRequest) e.getUnfinishedMessage();
                            throw e.unwrapIOException();
                        }
                    } catch (Throwable t) {
                        if (unfinishedMessage != null) {
                            mergeFrom(unfinishedMessage);
                        }
                        throw t;
                    }
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                    return this;
                }

                @Override
                public String getParameter() {
                    Object ref = this.parameter_;
                    if (ref instanceof String) {
                        return (String) ref;
                    }
                    String s = ((ByteString) ref).toStringUtf8();
                    this.parameter_ = s;
                    return s;
                }

                @Override
                public ByteString getParameterBytes() {
                    Object ref = this.parameter_;
                    if (ref instanceof String) {
                        ByteString b = ByteString.copyFromUtf8((String) ref);
                        this.parameter_ = b;
                        return b;
                    }
                    return (ByteString) ref;
                }

                public Builder setParameter(String value) {
                    Objects.requireNonNull(value);
                    this.parameter_ = value;
                    onChanged();
                    return this;
                }

                public Builder clearParameter() {
                    this.parameter_ = InvalidRequest.getDefaultInstance().getParameter();
                    onChanged();
                    return this;
                }

                public Builder setParameterBytes(ByteString value) {
                    Objects.requireNonNull(value);
                    InvalidRequest.checkByteStringIsUtf8(value);
                    this.parameter_ = value;
                    onChanged();
                    return this;
                }

                @Override
                public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                    return super.setUnknownFields(unknownFields);
                }

                @Override
                public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                    return super.mergeUnknownFields(unknownFields);
                }

                @Override
                public final boolean isInitialized() {
                    return true;
                }
            }

            public static InvalidRequest getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            public static Parser<InvalidRequest> parser() {
                return PARSER;
            }

            @Override
            public Parser<InvalidRequest> getParserForType() {
                return PARSER;
            }

            @Override
            public InvalidRequest getDefaultInstanceForType() {
                return DEFAULT_INSTANCE;
            }
        }

        public interface InvalidRequestOrBuilder extends MessageOrBuilder {
            String getParameter();

            ByteString getParameterBytes();
        }
    }

    public interface ApplicationErrorDetailOrBuilder extends MessageOrBuilder {
        ApplicationErrorDetail.ErrorCase getErrorCase();

        ApplicationErrorDetail.InvalidRequest getInvalidRequest();

        ApplicationErrorDetail.InvalidRequestOrBuilder getInvalidRequestOrBuilder();

        ApplicationErrorDetail.MissingResource getMissingResource();

        ApplicationErrorDetail.MissingResourceOrBuilder getMissingResourceOrBuilder();

        boolean hasInvalidRequest();

        boolean hasMissingResource();
    }

    public enum ApplicationEC implements ProtocolMessageEnum {
        APPLICATION_EC_INVALID(0),
        OK(1),
        LOCK_RESOURCES_EXCEPTION(2),
        INVALID_LOAD_ID(3),
        ILLEGAL_STATE(4),
        AUTHENTICATION_FAILURE(5),
        INVALID_SESSION_TOKEN(13),
        UNAUTHORIZED(6),
        INVALID_REQUEST(7),
        SERVER_ERROR(10),
        TOO_MANY_REQUESTS(20),
        INVALID_CONFIG(14),
        ALREADY_EXISTS(322),
        @Deprecated
        READER_IN_USE(323),
        UNRECOGNIZED(-1);
        
        public static final int ALREADY_EXISTS_VALUE = 322;
        public static final int APPLICATION_EC_INVALID_VALUE = 0;
        public static final int AUTHENTICATION_FAILURE_VALUE = 5;
        public static final int ILLEGAL_STATE_VALUE = 4;
        public static final int INVALID_CONFIG_VALUE = 14;
        public static final int INVALID_LOAD_ID_VALUE = 3;
        public static final int INVALID_REQUEST_VALUE = 7;
        public static final int INVALID_SESSION_TOKEN_VALUE = 13;
        public static final int LOCK_RESOURCES_EXCEPTION_VALUE = 2;
        public static final int OK_VALUE = 1;
        public static final int READER_IN_USE_VALUE = 323;
        public static final int SERVER_ERROR_VALUE = 10;
        public static final int TOO_MANY_REQUESTS_VALUE = 20;
        public static final int UNAUTHORIZED_VALUE = 6;
        private static final ApplicationEC[] VALUES = values();
        private static final Internal.EnumLiteMap<ApplicationEC> internalValueMap = new Internal.EnumLiteMap<ApplicationEC>() {
            @Override
            public ApplicationEC findValueByNumber(int number) {
                return ApplicationEC.forNumber(number);
            }
        };
        private final int value;

        @Override
        public final int getNumber() {
            if (this != UNRECOGNIZED) {
                return this.value;
            }
            throw new IllegalArgumentException("Can't get the number of an unknown enum value.");
        }

        @Deprecated
        public static ApplicationEC valueOf(int number) {
            return forNumber(number);
        }

        public static ApplicationEC forNumber(int number) {
            if (number != 0) {
                if (number == 1) {
                    return OK;
                }
                if (number == 2) {
                    return LOCK_RESOURCES_EXCEPTION;
                }
                if (number == 3) {
                    return INVALID_LOAD_ID;
                }
                if (number == 4) {
                    return ILLEGAL_STATE;
                }
                if (number == 5) {
                    return AUTHENTICATION_FAILURE;
                }
                if (number == 6) {
                    return UNAUTHORIZED;
                }
                if (number == 7) {
                    return INVALID_REQUEST;
                }
                if (number == 10) {
                    return SERVER_ERROR;
                }
                if (number == 13) {
                    return INVALID_SESSION_TOKEN;
                }
                if (number == 14) {
                    return INVALID_CONFIG;
                }
                if (number == 20) {
                    return TOO_MANY_REQUESTS;
                }
                if (number == 322) {
                    return ALREADY_EXISTS;
                }
                if (number != 323) {
                    return null;
                }
                return READER_IN_USE;
            }
            return APPLICATION_EC_INVALID;
        }

        public static Internal.EnumLiteMap<ApplicationEC> internalGetValueMap() {
            return internalValueMap;
        }

        @Override
        public final Descriptors.EnumValueDescriptor getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }

        @Override
        public final Descriptors.EnumDescriptor getDescriptorForType() {
            return getDescriptor();
        }

        public static final Descriptors.EnumDescriptor getDescriptor() {
            return ApplicationErrorCode.getDescriptor().getEnumTypes().get(0);
        }

        public static ApplicationEC valueOf(Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
            } else if (desc.getIndex() == -1) {
                return UNRECOGNIZED;
            } else {
                return VALUES[desc.getIndex()];
            }
        }

        private ApplicationEC(int value) {
            this.value = value;
        }
    }
}
